package com.alnora.sdk.login;

import com.alnora.sdk.Code;

public class LoginCode {
	private Code code;
	private String message;
	
	private LoginCode(Code error){
		code = error;
	}
	
	private LoginCode(Code error, String message){
		this.message = message;
		code = error;
	}

	public Code getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
	
	//登陆成功
	public boolean isSucc(){
		return code == Code.OK;
	}
	
	//取消登陆
	public boolean isCancle(){
		return code == Code.ERR_USER_CANCLE;
	}
	
	public static LoginCode createClientError(String message){
		return new LoginCode(Code.ERR_CLIENT,message);
	}
	
	public static LoginCode createServerError(String message){
		return new LoginCode(Code.ERR_SERVER,message);
	}
	
	public static LoginCode createError(Code error,String message){
		return new LoginCode(error,message);
	}
	
	public static LoginCode createSuccCode(){
		return new LoginCode(Code.OK,"登录成功");
	}
	
	public static LoginCode createCode(int errno,String message){

		if(errno == Code.ERR_DEFINE.Value()){
			return LoginCode.createError(Code.ERR_DEFINE, message);
		}else if(errno == Code.ERR_PARA.Value()){
			return LoginCode.createError(Code.ERR_PARA, "参数不合法");
		}else if(errno == Code.ERR_PATCH_ERROR.Value()){
			return LoginCode.createError(Code.ERR_PATCH_ERROR, message);
		}else if(errno == Code.ERR_PATCH_NULL.Value()){
			return LoginCode.createError(Code.ERR_PATCH_NULL, message);
		}else if(errno == Code.ERR_CLIENT.Value()){
			return LoginCode.createError(Code.ERR_CLIENT, "客户端登录错误");
		}else if(errno == Code.ERR_SERVER.Value()){
			return LoginCode.createError(Code.ERR_SERVER, "登录服务器错误");
		}else if(errno == Code.ERR_STATUS_OUTDATE.Value()){
			return LoginCode.createError(Code.ERR_STATUS_OUTDATE, message);
		}else if(errno == Code.ERR_USER_CANCLE.Value()){
			return LoginCode.createError(Code.ERR_USER_CANCLE, message);
		}else if(errno == Code.ERR_NOTLOGIN.Value()){
			return LoginCode.createError(Code.ERR_NOTLOGIN, message);
		}else {
			return LoginCode.createError(Code.ERR_UNKNOWN, "登录未知错误");
		}
	}
	
}
