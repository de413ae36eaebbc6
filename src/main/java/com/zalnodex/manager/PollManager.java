package com.zalnodex.manager;

public class PollManager {
}
