package com.zalnodex.manager;

public class AppRestartManager {
}
