package com.zalnodex.baseinterface;

/**
 * Marks the fragment that holds the side menu drawer.
 */
public interface LeftMenuInterface {
}
