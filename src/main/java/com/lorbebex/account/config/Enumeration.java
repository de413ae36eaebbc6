package com.lorbebex.account.config;

public interface Enumeration {
	
	// API Call Actions
    public enum Action { Profile, TokenCallback }
	
	// API Status
	public enum ApiStatus { Success, General_Error, IO_Error, Connection_Error }
	
}
