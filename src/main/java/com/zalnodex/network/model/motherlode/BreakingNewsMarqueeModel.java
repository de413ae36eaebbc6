package com.zalnodex.network.model.motherlode;

public class BreakingNewsMarqueeModel {
}
