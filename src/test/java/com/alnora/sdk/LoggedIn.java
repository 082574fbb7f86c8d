/*
 * Gives tests two ways in. as() drives AccountMgr's login and polls until it reports a session.
 * bindOnServer and post talk HTTP straight to the BackendServer, without the SDK, to set up
 * server-side state such as a bound phone. Passwords always go MD5-hashed through UtilsMD5, as the
 * login screen sends them.
 */
package com.alnora.sdk;

import static org.junit.Assert.assertTrue;

import com.alnora.sdk.framework.base.utils.UtilsMD5;
import com.alnora.sdk.login.AccountMgr;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import backend.BackendServer;
import example.Device;

/** Test steps the SDK tests share: a login through AccountMgr as the login screen makes it, and raw server calls. */
public final class LoggedIn {
    private LoggedIn() {
    }

    /** Logs in through AccountMgr the way LoginFragment does (MD5 password) and waits for the session. */
    public static void as(String account, String password) {
        AccountMgr.getInstance().login(account, UtilsMD5.getMD5String(password), null, "", 0L);
        // Login completes asynchronously, so the test polls isLogin for up to 10000 ms and then
        // asserts, naming the account if no session came.
        Device.waitFor(() -> AccountMgr.getInstance().isLogin(), 10000);
        assertTrue("logged in as " + account, AccountMgr.getInstance().isLogin());
    }

    /** Binds a phone to an account straight on the server (login, SMS code, bind), as another device would. */
    public static void bindOnServer(BackendServer server, String number, String password, String phone) throws Exception {
        String token = post(server, "/account/login/2.0", "account", number, "password", UtilsMD5.getMD5String(password))
                .get("token").getAsString();
        // Asking for a vcode makes the server record an SMS code, which lastSmsCode reads back so
        // the bind can pass without a phone.
        post(server, "/account/phone/vcode/2.1", "token", token, "phone", phone);
        JsonObject bound = post(server, "/account/phone/bind/2.2", "token", token, "phone", phone,
                "vcode", server.lastSmsCode(phone));
        assertTrue(bound.toString(), bound.get("status").getAsInt() == 1);
    }

    /** A form POST to the server stand-in; pairs of name, value. */
    public static JsonObject post(BackendServer server, String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            // Expects an even count of strings; names go in as they are, and only values are
            // URL-encoded.
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // Reads the whole reply as one JSON object; getInputStream throws on an error status, so a
        // failed call surfaces as an exception.
        return JsonParser.parseReader(new InputStreamReader(http.getInputStream(), "UTF-8")).getAsJsonObject();
    }
}
