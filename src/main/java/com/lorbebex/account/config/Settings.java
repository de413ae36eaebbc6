package com.lorbebex.account.config;

public interface Settings {
	
	// App name used by the API
	String apiName = "next_magazine_video_hk";
	// API version
	String apiVer = "v1";
	// PROD
	String apiDefaultBaseURL = "http://api.service.example/" + apiName + "/" + apiVer + "/";
	
	// DEFAULT TnC URL
	String defaultTnC = "http://api.service.example/tos?app=" + apiName;
	
	// Log switches
	boolean keepLog = false;
	boolean keepJsonLog = false;
	boolean keepFbLog = false;
}
