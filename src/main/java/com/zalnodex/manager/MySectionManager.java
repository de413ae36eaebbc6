package com.zalnodex.manager;

public class MySectionManager {
}
