package com.zalnodex.manager;

public class APICacheManager {
}
