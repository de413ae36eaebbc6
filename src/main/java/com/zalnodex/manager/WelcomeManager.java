package com.zalnodex.manager;

public class WelcomeManager {
}
