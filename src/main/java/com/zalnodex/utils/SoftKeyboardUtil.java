package com.zalnodex.utils;

public class SoftKeyboardUtil {
}
