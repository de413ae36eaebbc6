package com.zalnodex.manager;

public class LeakCanaryManager {
}
