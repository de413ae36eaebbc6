package com.zalnodex.utils;

public class DrawableUtils {
}
