package com.zalnodex.utils;

public class CloneUtils {
}
