package com.zalnodex.logging.provider;

public class ComScoreHelper {
}
