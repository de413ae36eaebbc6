package com.zalnodex.manager;

public class TutorialManager {
}
