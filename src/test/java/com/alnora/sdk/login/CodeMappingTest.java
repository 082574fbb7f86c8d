/*
 * Table tests for RegCode.createCode and BindCode.createCode: each row gives a server number and
 * the expected code name plus message. Some numbers keep the server's text ("msg"); others swap it
 * for a fixed client message.
 */
package com.alnora.sdk.login;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How the server's codes become the RegCode and BindCode the register and bind screens branch on. */
public class CodeMappingTest {

    @Test
    public void registerCodes() {
        // For register, 200 and 211 both fall into ERR_UNKNOWN, while 102, 301 and 302 get fixed
        // texts.
        String[][] cases = {{"104", "ERR_DEFINE msg"}, {"102", "ERR_PARA 参数不合法"}, {"106", "ERR_PATCH_ERROR msg"},
                {"107", "ERR_PATCH_NULL msg"}, {"301", "ERR_CLIENT 客户端注册错误"}, {"302", "ERR_SERVER 注册服务器错误"},
                {"200", "ERR_UNKNOWN 注册未知错误"}, {"211", "ERR_UNKNOWN 注册未知错误"}};
        for (String[] c : cases) {
            RegCode code = RegCode.createCode(Integer.parseInt(c[0]), "msg");
            // The input number is the assertion message, so a failing row names itself.
            assertEquals(c[0], c[1], code.getCode() + " " + code.getMessage());
        }
    }

    @Test
    public void bindCodes() {
        // Bind differs from register: 301 keeps the server text, 211 has its own code, and 102 is
        // unknown.
        String[][] cases = {{"104", "ERR_DEFINE msg"}, {"301", "ERR_CLIENT msg"}, {"106", "ERR_PATCH_ERROR msg"},
                {"107", "ERR_PATCH_NULL msg"}, {"211", "ERR_BIND_OTHER msg"}, {"302", "ERR_SERVER 绑定服务器错误"},
                {"102", "ERR_UNKNOWN 绑定未知错误"}, {"200", "ERR_UNKNOWN 绑定未知错误"}};
        for (String[] c : cases) {
            BindCode code = BindCode.createCode(Integer.parseInt(c[0]), "msg");
            assertEquals(c[0], c[1], code.getCode() + " " + code.getMessage());
        }
    }
}
