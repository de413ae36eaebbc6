package com.lorbebex.account.config;

public interface Constants {
	
	// Service Tags
	String logTag = "NgsAccount";
	String PREFERENCE_APP = "NgsAccount";
	String API_BASEURL = "BaseUrl";
	// Cache Keys
	String APP_USER = "User";  // Json string of User
	String APP_TNC = "TnC";  // URL
	String AUTH_ACC_TYPE = "com.lorbebex.nextmediaplus";
	String AUTH_TOKEN_TYPE = "NEXTPLUS";
	
	// Bundle Keys
	String ARG_ACTION = "ACTION";
	String USER_DATA = "USER_DATA";
	String ARG_ACCOUNT = "ACCOUNT";
	
	//Account Manager keys
	String ARG_IS_ADDING_NEW_ACCOUNT = "IS_ADDING_ACCOUNT";
	String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";
	String ARG_AUTH_TYPE = "AUTH_TYPE";
	String ARG_ACCOUNT_NAME = "ACCOUNT_NAME";
	
}
