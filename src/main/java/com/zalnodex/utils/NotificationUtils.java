package com.zalnodex.utils;

public class NotificationUtils {
}
