package com.alnora.sdk.login;

import com.alnora.sdk.Code;

public class BindCode {
	private Code code;
	private String message;
	
	public BindCode(Code err){
		code = err;
	}
	
	public BindCode(Code err, String message){
		this.message = message;
		code = err;
	}

	public Code getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
	
	public boolean isSucc(){
		return code == Code.OK;
	}
	
	
	public static BindCode createClientError(String message){
		return new BindCode(Code.ERR_CLIENT,message);
	}
	
	public static BindCode createServerError(String message){
		return new BindCode(Code.ERR_SERVER,message);
	}
	
	public static BindCode createError(Code error,String message){
		return new BindCode(error,message);
	}
	
	public static BindCode createSuccCode(){
		return new BindCode(Code.OK,"绑定成功");
	}
	
	public static BindCode createCode(int errno,String message){

		if(errno == Code.ERR_DEFINE.Value()){
			return BindCode.createError(Code.ERR_DEFINE, message);
		}else if(errno == Code.ERR_CLIENT.Value()){
			return BindCode.createError(Code.ERR_CLIENT, message);
		}else if(errno == Code.ERR_PATCH_ERROR.Value()){
			return BindCode.createError(Code.ERR_PATCH_ERROR, message);
		}else if(errno == Code.ERR_PATCH_NULL.Value()){
			return BindCode.createError(Code.ERR_PATCH_NULL, message);
		}else if(errno == Code.ERR_BIND_OTHER.Value()){
			return BindCode.createError(Code.ERR_BIND_OTHER, message);
		}else if(errno == Code.ERR_SERVER.Value()){
			return BindCode.createError(Code.ERR_SERVER, "绑定服务器错误");
		}else {
			return BindCode.createError(Code.ERR_UNKNOWN, "绑定未知错误");
		}
	}
	
}
