package com.zalnodex.nextplus.main;

/**
 * Wrapper activity for phone
 */
public class MainPhoneWrapperActivity extends MainActivity {
}
