package com.zalnodex.utils.exts.app;

public class MainApplicationUtils {
}
