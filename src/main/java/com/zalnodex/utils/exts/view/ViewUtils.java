package com.zalnodex.utils.exts.view;

public class ViewUtils {
}
