package com.zalnodex.utils;

public class DateUtil {
}
