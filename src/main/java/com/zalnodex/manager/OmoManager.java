package com.zalnodex.manager;

public class OmoManager {
}
