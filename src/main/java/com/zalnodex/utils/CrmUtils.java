package com.zalnodex.utils;

public class CrmUtils {
}
