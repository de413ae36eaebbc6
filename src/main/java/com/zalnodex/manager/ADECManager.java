package com.zalnodex.manager;

public class ADECManager {
}
