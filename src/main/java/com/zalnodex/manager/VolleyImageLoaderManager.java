package com.zalnodex.manager;

public class VolleyImageLoaderManager {
}
