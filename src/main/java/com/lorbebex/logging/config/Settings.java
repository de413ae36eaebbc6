/*
 * Constants shared by the logging code: API address parts, a timeout and two log flags.
 */
package com.lorbebex.logging.config;

public interface Settings {
	/**
	 * Built from apiName and apiVer, so changing either also changes this URL and defaultTnC.
	 */
	String apiDefaultBaseURL = "http://devapi.example/" + Settings.apiName + "/" + Settings.apiVer + "/";
	String apiName = "appledailyhk";
	String apiVer = "v1";
	String defaultTnC = "http://devapi.example/" + Settings.apiName + "/" + Settings.apiVer + "/membertnc";
	
	int TimeOut = 3000;
	boolean keepLog = true;
	boolean keepJsonLog = true;
}
