package com.zalnodex.pixel.tracker;

/**
 * One extra key and value sent with a custom event.
 */
public class CustomEventPair<K, V> {

    public final K key;
    public final V value;

    public CustomEventPair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
