package com.zalnodex.utils;

public class CirclePageIndicator {
}
