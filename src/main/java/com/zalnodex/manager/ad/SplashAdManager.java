package com.zalnodex.manager.ad;

public class SplashAdManager {
}
