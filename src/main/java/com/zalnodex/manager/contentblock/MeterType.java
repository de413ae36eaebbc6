package com.zalnodex.manager.contentblock;

public class MeterType {
}
