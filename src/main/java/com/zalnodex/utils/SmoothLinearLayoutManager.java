package com.zalnodex.utils;

public class SmoothLinearLayoutManager {
}
