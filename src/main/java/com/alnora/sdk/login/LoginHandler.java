package com.alnora.sdk.login;

public interface  LoginHandler {
	
	public void doAfterLogin(String token, int tokenLength);
}
