package com.zalnodex.manager;

public class HKABCAuditManager {
}
