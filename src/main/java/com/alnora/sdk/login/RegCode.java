/*
 * Result of a registration attempt, pairing a Code with a message. Instances come only from the
 * static factories. createCode turns a numeric server code into one, keeping the server message
 * for some codes and substituting fixed text for the rest.
 */
package com.alnora.sdk.login;

import com.alnora.sdk.Code;

public class RegCode {

    private Code code;
    private String message;

    private RegCode(Code code) {
        this.code = code;
    }

    private RegCode(Code code, String message) {
        this.message = message;
        this.code = code;
    }

    public Code getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Success is judged by the Code alone; the message plays no part.
     */
    public boolean isSucc() {
        return code == Code.OK;

    }

    public static RegCode createClientError(String msg) {
        return new RegCode(Code.ERR_CLIENT, msg);
    }

    public static RegCode createServerError(String msg) {
        return new RegCode(Code.ERR_SERVER, msg);
    }

    public static RegCode createError(Code errorCode, String msg) {
        return new RegCode(errorCode, msg);
    }

    public static RegCode createSuccCode() {
        return new RegCode(Code.OK, "注册成功");
    }

    /**
     * Compares against each Code's Value() in turn. ERR_DEFINE, ERR_PATCH_ERROR and ERR_PATCH_NULL
     * keep the given message, while ERR_PARA, ERR_CLIENT and ERR_SERVER replace it with fixed
     * text. Any other number, including OK's value, becomes ERR_UNKNOWN. For example, ERR_PARA's
     * value with message "x" yields ERR_PARA with the parameter text, and "x" is dropped.
     */
    public static RegCode createCode(int code, String message) {
        if (code == Code.ERR_DEFINE.Value())
            return createError(Code.ERR_DEFINE, message);
        else if (code == Code.ERR_PARA.Value())
            return createError(Code.ERR_PARA, "参数不合法");
        else if (code == Code.ERR_PATCH_ERROR.Value())
            return createError(Code.ERR_PATCH_ERROR, message);
        else if (code == Code.ERR_PATCH_NULL.Value())
            return createError(Code.ERR_PATCH_NULL, message);
        else if (code == Code.ERR_CLIENT.Value())
            return createError(Code.ERR_CLIENT, "客户端注册错误");
        else if (code == Code.ERR_SERVER.Value())
            return createError(Code.ERR_SERVER, "注册服务器错误");
        else
            return createError(Code.ERR_UNKNOWN, "注册未知错误");
    }
}
