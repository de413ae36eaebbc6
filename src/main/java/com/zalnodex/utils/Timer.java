package com.zalnodex.utils;

public class Timer {
}
