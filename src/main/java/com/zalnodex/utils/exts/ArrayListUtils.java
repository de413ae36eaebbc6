package com.zalnodex.utils.exts;

public class ArrayListUtils {
}
