package com.zalnodex.adapter.holder;

public class VoteCellHolder {
}
