package com.zalnodex.manager;

public class GPSManager {
}
