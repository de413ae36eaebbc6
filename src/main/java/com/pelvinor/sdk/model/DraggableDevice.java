/*
 * Stores a shown URI, an angle and a touch time as longs; touchTime lands in dragTime.
 */
package com.pelvinor.sdk.model;

public class DraggableDevice {

    public DraggableDevice(long uri, long angle, long touchTime) {
        dragTime = touchTime;
        this.angle = angle;
        showingURI = uri;
    }
    public long dragTime;
    public long angle;
    public long showingURI;
}
