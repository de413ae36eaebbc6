package com.zalnodex.network;

public class VideoCountApi {
}
