package com.zalnodex.utils;

public class OsVersionUtil {
}
