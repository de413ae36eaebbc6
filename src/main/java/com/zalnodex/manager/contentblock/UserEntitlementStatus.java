package com.zalnodex.manager.contentblock;

public class UserEntitlementStatus {
}
