/*
 * Checks how LoginCode maps the server's error numbers onto Code values and messages, and checks
 * the success, cancel and client-error factories the login screen branches on.
 */
package com.alnora.sdk.login;

import static org.junit.Assert.*;

import com.alnora.sdk.Code;

import org.junit.Test;

/** The server's login error numbers as the login screen's branches see them. */
public class LoginCodeTest {

    /**
     * assertSame requires the identical Code constant, and every mapped error must report isSucc
     * false.
     */
    private static void assertMapped(int errno, Code code, String message) {
        LoginCode mapped = LoginCode.createCode(errno, "服务器的话");
        assertSame("errno " + errno, code, mapped.getCode());
        assertEquals("errno " + errno, message, mapped.getMessage());
        assertFalse(mapped.isSucc());
    }

    @Test
    public void serverCodesKeepTheirMessageOrGetTheClientsText() {
        // 104, 106, 107, 210 and 103 pass the server's message through; 102, 301, 302 and any
        // unlisted number such as 999 use fixed client texts.
        assertMapped(104, Code.ERR_DEFINE, "服务器的话");
        assertMapped(106, Code.ERR_PATCH_ERROR, "服务器的话");
        assertMapped(107, Code.ERR_PATCH_NULL, "服务器的话");
        assertMapped(210, Code.ERR_STATUS_OUTDATE, "服务器的话");
        assertMapped(103, Code.ERR_NOTLOGIN, "服务器的话");
        assertMapped(102, Code.ERR_PARA, "参数不合法");
        assertMapped(301, Code.ERR_CLIENT, "客户端登录错误");
        assertMapped(302, Code.ERR_SERVER, "登录服务器错误");
        assertMapped(999, Code.ERR_UNKNOWN, "登录未知错误");
    }

    @Test
    public void successCancelAndClientError() {
        // The success factory is not a cancel and carries the fixed success message.
        LoginCode ok = LoginCode.createSuccCode();
        assertTrue(ok.isSucc());
        assertFalse(ok.isCancle());
        assertEquals("登录成功", ok.getMessage());
        // 303 is the one number read as cancel, and a cancel is not a success.
        LoginCode cancel = LoginCode.createCode(303, "取消");
        assertTrue(cancel.isCancle());
        assertFalse(cancel.isSucc());
        // A local failure such as a timeout becomes ERR_CLIENT with the given text.
        LoginCode timeout = LoginCode.createClientError("请求超时");
        assertSame(Code.ERR_CLIENT, timeout.getCode());
        assertEquals("请求超时", timeout.getMessage());
    }
}
