/*
 * Stand-in for the SDK's backend: the account service (LoginUri), the pay service (PayUri) and the
 * user-info service (UserCenter / LoginUri.URI_USER_INFO). It is not part of the SDK. Runs and tests
 * start it on 127.0.0.1 and point the SDK at it with the system property `alnora.server`; SdkHttp then
 * keeps each URL's path and query and drops the host, so this server routes on the path alone.
 *
 * Plain JDK (com.sun.net.httpserver) plus Gson. All state is in memory and every answer is computed
 * from the request: accounts, tokens, captchas (served as PNG images), SMS codes (printed on
 * System.out), find-password processes, gift codes, role and online-time records, signed orders.
 * Envelope: success {"status":1,"code":200,"msg":..}, failure {"status":0,"code":N,"msg":..}.
 *
 * By hand: java -cp <classes>:<gson.jar> backend.BackendServer [port]   (prints the base URL)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class BackendServer {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** Wrong passwords for one account name before login asks for a captcha (107 missing, 106 wrong). */
    private static final int LOGIN_FREE_FAILS = 3;
    /** Quick registrations from one device_code before register asks for a captcha. */
    private static final int REG_FREE_PER_DEVICE = 1;
    private static final String TOKEN_GONE = "登录已失效，请重新登录";
    private static final String IPAYNOW_APP_ID = "1400000000000001";
    private static final String IPAYNOW_APP_KEY = "stand-in-ipaynow-key";
    private static final String ALIPAY_PARTNER = "2088000000000001";

    private interface Endpoint {
        Map<String, Object> answer(Map<String, String> p) throws Exception;
    }

    private static class Account {
        long uid;
        long number;
        String pwd;        // the MD5 the client sends
        String phone = "";
        String email = "";
        int logins;
    }

    private static class FindPwd {
        Account account;   // set by step 1
        String smsCode;    // set by step 2
        boolean verified;  // set by step 3
    }

    private static class Gift {
        int id;
        String title, detail, notice, prefix;
        int remain;
        Set<Long> takers = new HashSet<>();

        Gift(int id, String title, String detail, String notice, String prefix, int remain) {
            this.id = id; this.title = title; this.detail = detail; this.notice = notice;
            this.prefix = prefix; this.remain = remain;
        }
    }

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Endpoint> routes = new HashMap<>();

    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();            // token -> uid
    private final Map<String, String> captchas = new HashMap<>();        // login:<account>, reg:<device>, pwd:<proc> -> code
    private final Map<String, String> captchaImages = new HashMap<>();   // image id -> code
    private final Map<String, Integer> loginFails = new HashMap<>();     // account name -> wrong passwords
    private final Map<String, Integer> regCounts = new HashMap<>();      // device_code -> registrations
    private final Map<String, String> smsCodes = new HashMap<>();        // phone -> last code sent
    private final Map<String, FindPwd> procs = new HashMap<>();          // proc_id -> find-password process
    private final Map<Long, List<Map<String, Object>>> giftCodes = new HashMap<>();  // uid -> codes, newest first
    private final Map<String, Map<String, Object>> orders = new HashMap<>();         // out_order_no -> order
    private final List<Map<String, String>> roles = new ArrayList<>();
    private final List<long[]> online = new ArrayList<>();               // {uid, start, end} in seconds
    private final List<Gift> gifts = new ArrayList<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();  // newest first
    private final List<Map<String, Object>> marquees = new ArrayList<>();
    private final List<Map<String, Object>> channels = new ArrayList<>();
    private final String customerText = "客服QQ：800012345\n客服电话：400-000-0000\n服务时间：每天 9:00-22:00";
    private final String contactText = "客服QQ群：123456789";
    private long nextUid = 100001;
    private long nextNumber = 60180001;   // 8 digits, never taken for a phone number by the client
    private long imageSeq;
    private String lastCaptcha;
    private KeyPair alipayKey;

    private BackendServer(int port) throws IOException {
        seed();
        // account service (LoginUri)
        routes.put("/account/login/2.0", this::login);
        routes.put("/account/auto/login/2.0", this::autoLogin);
        routes.put("/account/register/2.0", this::register);
        routes.put("/account/register/patcha/2.0", p -> captcha("reg:" + s(p, "device_code")));
        routes.put("/account/login/patcha/2.0", this::loginPatcha);
        routes.put("/account/token/verify/2.0", p -> ownToken(p) == null ? fail(104, TOKEN_GONE) : ok("验证成功"));
        routes.put("/account/logout/2.0", this::logout);
        routes.put("/account/profile/2.0", this::profile);
        routes.put("/account/password/change/2.0", this::changePwd);
        routes.put("/account/phone/vcode/2.1", this::phoneVcode);
        routes.put("/account/phone/bind/2.2", this::bindPhone);
        routes.put("/account/forgotpassword/patcha/2.0", this::findPwdPatcha);
        routes.put("/account/forgotpassword/2.0", this::findPwd);
        routes.put("/account/forgotpassword/send/phone/2.0", this::findPwdSend);
        routes.put("/account/forgotpassword/verify/phone/2.0", this::findPwdVerify);
        routes.put("/account/forgotpassword/reset/2.0", this::findPwdReset);
        routes.put("/stat/online/time/2.0", this::statOnline);
        routes.put("/gift/list/2.0", this::giftList);
        routes.put("/gift/code/get/2.0", this::giftGet);
        routes.put("/gift/code/list/2.0", this::giftCodeList);
        routes.put("/contacts/2.0", p -> with(ok("成功"), "text", customerText));
        routes.put("/contacts/brief/2.0", p -> with(ok("成功"), "text", contactText));
        routes.put("/notice/list/2.0", p -> page(ok("成功"), notices, p));
        routes.put("/marquee/list/2.0", this::marqueeList);
        routes.put("/user/data/role/2.0", this::roleData);
        // user-info service (UserCenter, GET with user_id)
        routes.put("/user/info/ANDROID/2.0", this::userInfo);
        // pay service (PayUri)
        routes.put("/payment/channels/2.0", p -> with(ok("成功"), "list", channels));
        routes.put("/beecloud/sign/2.0", this::beeCloudSign);
        routes.put("/alipay/sign/2.0", this::alipaySign);
        routes.put("/ipaynow/sign/2.0", this::ipayNowSign);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("BackendServer cannot listen on port " + port, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("BackendServer listening on " + server.baseUrl());
    }

    // ---- read-only lookups for tests (a test cannot read the PNG or the SMS) ----

    /** The code drawn in the most recently issued captcha image. */
    public synchronized String lastCaptchaCode() {
        return lastCaptcha;
    }

    /** The last SMS code sent to this phone (bind phone or find password), or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** How many role-data submissions are stored. */
    public synchronized int roleCount() {
        return roles.size();
    }

    /** How many online-time entries (uid,start,end) are stored. */
    public synchronized int onlineCount() {
        return online.size();
    }

    /** The payment_channel an order number was signed for, or null if never signed. */
    public synchronized String orderChannel(String outOrderNo) {
        Map<String, Object> order = orders.get(outOrderNo);
        return order == null ? null : (String) order.get("payment_channel");
    }

    // ---- HTTP plumbing ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out = null;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/patcha/")) {
                String code = captchaImages.get(path.substring(8).replace(".png", ""));
                if (code != null) {
                    out = png(code);
                    type = "image/png";
                }
            } else {
                Endpoint endpoint = routes.get(path);
                Map<String, Object> answer = endpoint == null ? null : endpoint.answer(params(ex));
                out = answer == null ? null : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            System.err.println("[BackendServer] " + path + ": " + e);
            out = gson.toJson(fail(102, "参数错误")).getBytes(StandardCharsets.UTF_8);
        }
        int status = 200;
        if (out == null) {
            status = 404;
            out = gson.toJson(fail(404, "not found: " + path)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Query and form body together (the body wins); absent, "" and "null" all count as absent. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (value.isEmpty() || value.equals("null")) {
                into.remove(key);
            } else {
                into.put(key, value);
            }
        }
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int intOf(Map<String, String> p, String key, int dflt) {
        try {
            return Integer.parseInt(s(p, key).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static Map<String, Object> ok(String msg) {
        return map("status", 1, "code", 200, "msg", msg);
    }

    private static Map<String, Object> fail(int code, String msg) {
        return map("status", 0, "code", code, "msg", msg);
    }

    private static Map<String, Object> with(Map<String, Object> r, String key, Object value) {
        r.put(key, value);
        return r;
    }

    /** A JSON object from key, value, key, value ... in that order. */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Pages a list: start is the next offset to ask for, more > 0 when rows remain. */
    private static Map<String, Object> page(Map<String, Object> r, List<?> all, Map<String, String> p) {
        int count = intOf(p, "count", 20);
        int from = Math.min(Math.max(intOf(p, "start", 0), 0), all.size());
        int to = Math.min(all.size(), from + (count > 0 ? count : 20));
        r.put("start", to);
        r.put("more", to < all.size() ? 1 : 0);
        r.put("list", new ArrayList<>(all.subList(from, to)));
        return r;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- accounts and sessions ----

    /** An account by its number, bound phone or email. */
    private Account find(String name) {
        for (Account a : accounts.values()) {
            if (String.valueOf(a.number).equals(name) || (!a.phone.isEmpty() && a.phone.equals(name))
                    || (!a.email.isEmpty() && a.email.equalsIgnoreCase(name))) {
                return a;
            }
        }
        return null;
    }

    private Account byToken(Map<String, String> p) {
        Long uid = tokens.get(s(p, "token"));
        return uid == null ? null : accounts.get(uid);
    }

    /** The token's account when the token is valid and, if a uid is sent, belongs to that uid. */
    private Account ownToken(Map<String, String> p) {
        Account a = byToken(p);
        return a != null && (p.get("uid") == null || s(p, "uid").equals(String.valueOf(a.uid))) ? a : null;
    }

    private String issueToken(Account a) {
        String token = hex(16);
        tokens.put(token, a.uid);
        return token;
    }

    /** The SessionInfo answer. bindSuggest is 1 on an account's first login while it has no phone. */
    private Map<String, Object> session(Account a, String msg, boolean login) {
        Map<String, Object> r = with(ok(msg), "token", issueToken(a));
        r.put("user", map("uid", a.uid, "number", a.number, "phone", a.phone, "email", a.email));
        return with(r, "bindSuggest", login && a.logins == 1 && a.phone.isEmpty() ? 1 : 0);
    }

    /** Issues a new captcha code for the key and answers with the URL of its image. */
    private Map<String, Object> captcha(String key) {
        String code = String.format("%04d", random.nextInt(10000));
        String image = String.valueOf(++imageSeq);
        captchas.put(key, code);
        captchaImages.put(image, code);
        lastCaptcha = code;
        return with(ok("成功"), "url", baseUrl() + "/patcha/" + image + ".png");
    }

    /** Null when the typed code matches; a code is good for one check only. */
    private Map<String, Object> checkCaptcha(String key, String typed) {
        String code = captchas.remove(key);
        if (typed == null) {
            return fail(107, "请输入验证码");
        }
        return typed.trim().equalsIgnoreCase(code) ? null : fail(106, "验证码错误");
    }

    private Map<String, Object> login(Map<String, String> p) {
        String name = s(p, "account");
        int fails = loginFails.getOrDefault(name, 0);
        if (fails >= LOGIN_FREE_FAILS) {
            Map<String, Object> bad = checkCaptcha("login:" + name, p.get("patcha"));
            if (bad != null) {
                return bad;
            }
        }
        Account a = find(name);
        if (a == null || !a.pwd.equalsIgnoreCase(s(p, "password"))) {
            loginFails.put(name, fails + 1);
            return fail(104, "账号或密码错误");
        }
        loginFails.remove(name);
        a.logins++;
        return session(a, "登录成功", true);
    }

    private Map<String, Object> loginPatcha(Map<String, String> p) {
        if (p.get("account") == null) {
            return fail(104, "请先输入账号");
        }
        return captcha("login:" + s(p, "account"));
    }

    private Map<String, Object> autoLogin(Map<String, String> p) {
        Account a = byToken(p);
        if (a == null) {
            return fail(210, "登录状态已过期，请重新登录");
        }
        tokens.remove(s(p, "token"));
        a.logins++;
        return session(a, "登录成功", true);
    }

    private Map<String, Object> register(Map<String, String> p) {
        if (p.get("password") == null) {
            return fail(102, "参数错误");
        }
        String device = s(p, "device_code");
        int count = regCounts.getOrDefault(device, 0);
        if (count >= REG_FREE_PER_DEVICE) {
            Map<String, Object> bad = checkCaptcha("reg:" + device, p.get("patcha"));
            if (bad != null) {
                return bad;
            }
        }
        regCounts.put(device, count + 1);
        Account a = new Account();
        a.uid = nextUid++;
        a.number = nextNumber++;
        a.pwd = s(p, "password");
        accounts.put(a.uid, a);
        return session(a, "注册成功", false);
    }

    private Map<String, Object> logout(Map<String, String> p) {
        return tokens.remove(s(p, "token")) == null ? fail(104, TOKEN_GONE) : ok("已退出登录");
    }

    private Map<String, Object> profile(Map<String, String> p) {
        Account a = ownToken(p);
        if (a == null) {
            return fail(104, TOKEN_GONE);
        }
        return with(with(ok("成功"), "phone", a.phone), "email", a.email);
    }

    private Map<String, Object> changePwd(Map<String, String> p) {
        Account a = byToken(p);
        if (a == null) {
            return fail(104, TOKEN_GONE);
        }
        if (!a.pwd.equalsIgnoreCase(s(p, "cur_passwd"))) {
            return fail(104, "原密码错误");
        }
        if (p.get("new_passwd") == null) {
            return fail(102, "参数错误");
        }
        a.pwd = s(p, "new_passwd");
        return ok("密码修改成功");
    }

    private String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[BackendServer] SMS to " + phone + ": 您的验证码是 " + code);
        return code;
    }

    private Map<String, Object> phoneVcode(Map<String, String> p) {
        if (byToken(p) == null) {
            return fail(104, TOKEN_GONE);
        }
        if (!s(p, "phone").matches("1\\d{10}")) {
            return fail(104, "手机号码格式不正确");
        }
        sendSms(s(p, "phone"));
        return ok("验证码已发送");
    }

    private Map<String, Object> bindPhone(Map<String, String> p) {
        Account a = byToken(p);
        if (a == null) {
            return fail(104, TOKEN_GONE);
        }
        String phone = s(p, "phone");
        Account owner = find(phone);
        if (owner != null && owner != a) {
            return with(fail(211, "该手机已被其他账号绑定"), "bindByNumber", String.valueOf(owner.number));
        }
        if (p.get("vcode") == null || !s(p, "vcode").equals(smsCodes.get(phone))) {
            return fail(104, "验证码错误");
        }
        a.phone = phone;
        return ok("绑定成功");
    }

    // ---- find password: every step carries the proc_id issued by the captcha step ----

    private Map<String, Object> findPwdPatcha(Map<String, String> p) {
        String id = p.get("proc_id");
        if (id == null || !procs.containsKey(id)) {
            id = hex(12);
            procs.put(id, new FindPwd());
        }
        return with(captcha("pwd:" + id), "proc_id", id);
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private Map<String, Object> findPwd(Map<String, String> p) {
        String id = s(p, "proc_id");
        FindPwd f = procs.get(id);
        if (f == null) {
            return fail(1200, "会话失效请重试");
        }
        Map<String, Object> bad = checkCaptcha("pwd:" + id, p.get("patcha"));
        if (bad != null) {
            return bad;
        }
        Account a = find(s(p, "account").trim());
        if (a == null) {
            return fail(104, "账号不存在");
        }
        if (a.phone.isEmpty()) {
            return fail(104, "该账号未绑定手机，请联系客服");
        }
        f.account = a;
        f.verified = false;
        Map<String, Object> r = with(ok("成功"), "proc_id", id);
        return with(with(with(r, "id", a.uid), "phone", mask(a.phone)), "email", a.email);
    }

    private Map<String, Object> findPwdSend(Map<String, String> p) {
        FindPwd f = procs.get(s(p, "proc_id"));
        if (f == null || f.account == null) {
            return fail(1200, "会话失效请重试");
        }
        f.smsCode = sendSms(f.account.phone);
        return with(ok("验证码已发送"), "phone", mask(f.account.phone));
    }

    private Map<String, Object> findPwdVerify(Map<String, String> p) {
        FindPwd f = procs.get(s(p, "proc_id"));
        if (f == null || f.account == null) {
            return fail(1200, "会话失效请重试");
        }
        if (f.smsCode == null || !f.smsCode.equals(s(p, "vcode"))) {
            return fail(104, "验证码错误");
        }
        f.verified = true;
        return ok("验证成功");
    }

    private Map<String, Object> findPwdReset(Map<String, String> p) {
        FindPwd f = procs.get(s(p, "proc_id"));
        if (f == null || f.account == null) {
            return fail(1200, "会话失效请重试");
        }
        if (!f.verified) {
            return fail(104, "请先验证手机");
        }
        if (p.get("new_passwd") == null) {
            return fail(102, "参数错误");
        }
        Account a = f.account;
        a.pwd = s(p, "new_passwd");
        tokens.values().removeIf(uid -> uid == a.uid);
        procs.remove(s(p, "proc_id"));
        return ok("密码重置成功");
    }

    // ---- stats, gifts, notices, marquee, role data ----

    private Map<String, Object> statOnline(Map<String, String> p) {
        if (p.get("data") == null) {
            return fail(102, "参数错误");
        }
        List<long[]> rows = new ArrayList<>();
        for (String entry : s(p, "data").split("\\$")) {
            String[] f = entry.split(",");
            rows.add(new long[] {Long.parseLong(f[0].trim()), Long.parseLong(f[1].trim()),
                    Long.parseLong(f[2].trim())});
        }
        online.addAll(rows);
        return ok("成功");
    }

    private Map<String, Object> giftList(Map<String, String> p) {
        Account a = byToken(p);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Gift g : gifts) {
            rows.add(map("id", g.id, "apkId", intOf(p, "apk_id", -1), "title", g.title, "detail", g.detail,
                    "notice", g.notice, "remain", g.remain, "isGet", a != null && g.takers.contains(a.uid) ? 1 : 0));
        }
        Map<String, Object> r = with(ok("成功"), "emptyTips", "暂无礼包，敬请期待");
        return page(r, rows, Collections.emptyMap());
    }

    private Map<String, Object> giftGet(Map<String, String> p) {
        Account a = byToken(p);
        if (a == null) {
            return fail(104, TOKEN_GONE);
        }
        int id = intOf(p, "gift_id", -1);
        Gift g = gifts.stream().filter(x -> x.id == id).findFirst().orElse(null);
        if (g == null) {
            return fail(104, "礼包不存在");
        }
        if (g.takers.contains(a.uid)) {
            return fail(104, "您已经领取过该礼包");
        }
        if (g.remain <= 0) {
            return fail(104, "礼包已领完");
        }
        String code = g.prefix + hex(5).toUpperCase();
        g.remain--;
        g.takers.add(a.uid);
        giftCodes.computeIfAbsent(a.uid, k -> new ArrayList<>())
                .add(0, map("title", g.title, "codenum", code, "detail", g.detail, "notice", g.notice));
        return with(ok("领取成功"), "codenum", code);
    }

    private Map<String, Object> giftCodeList(Map<String, String> p) {
        Account a = byToken(p);
        if (a == null) {
            return fail(104, TOKEN_GONE);
        }
        return page(ok("成功"), giftCodes.getOrDefault(a.uid, Collections.emptyList()), p);
    }

    private Map<String, Object> marqueeList(Map<String, String> p) {
        long now = System.currentTimeMillis();
        List<Map<String, Object>> live = new ArrayList<>();
        for (Map<String, Object> m : marquees) {
            if ((long) m.get("beginTime") <= now && now < (long) m.get("endTime")) {
                live.add(m);
            }
        }
        return page(with(ok("成功"), "interval", 60), live, Collections.emptyMap());
    }

    private Map<String, Object> roleData(Map<String, String> p) {
        Account a = byToken(p);
        if (a == null) {
            return fail(104, TOKEN_GONE);
        }
        Map<String, String> role = new LinkedHashMap<>();
        role.put("uid", String.valueOf(a.uid));
        for (String key : Arrays.asList("apk_id", "role_id", "role_name", "role_level", "zone_id", "zone_name")) {
            role.put(key, s(p, key));
        }
        roles.add(role);
        return ok("成功");
    }

    private Map<String, Object> userInfo(Map<String, String> p) {
        Account a = accounts.get((long) intOf(p, "user_id", -1));
        if (a == null) {
            return null;   // 404: the client reports a failed request
        }
        return map("userID", a.uid, "nick", "玩家" + a.number, "level", 1, "exp", 0, "nextExp", 100,
                "contact", a.phone.isEmpty() ? a.email : a.phone, "photos", Collections.emptyList(),
                "medalList", Collections.emptyList());
    }

    // ---- pay: channels and the sign endpoints ----

    /** Amount in fen from a yuan string like "6" or "0.01"; -1 when not a number. */
    private static long fen(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValue();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Checks token, assist pair, channel and amount, and stores the order; null when all is well. */
    private Map<String, Object> checkOrder(Map<String, String> p, String... allowed) {
        Account a = byToken(p);
        int len = intOf(p, "assist_01", -1) ^ (intOf(p, "assist_02", 0) - 0x41);
        if (a == null || len != s(p, "token").length()) {
            return fail(104, TOKEN_GONE);
        }
        String channel = s(p, "payment_channel");
        if (allowed.length > 0 && !Arrays.asList(allowed).contains(channel)) {
            return fail(104, "不支持的支付方式");
        }
        if (p.get("out_order_no") == null) {
            return fail(104, "订单号不能为空");
        }
        if (fen(s(p, "total_amount")) <= 0) {
            return fail(104, "金额非法");
        }
        orders.put(s(p, "out_order_no"), map("uid", a.uid, "payment_channel", channel,
                "amount_fen", fen(s(p, "total_amount")), "subject", s(p, "subject"), "notify_url", s(p, "notify_url")));
        return null;
    }

    private Map<String, Object> beeCloudSign(Map<String, String> p) {
        Map<String, Object> bad = checkOrder(p, "BC_ALI_APP");
        if (bad != null) {
            return bad;
        }
        return with(ok("成功"), "params", map("billTitle", s(p, "subject"),
                "billTotalFee", fen(s(p, "total_amount")), "billNum", s(p, "out_order_no")));
    }

    private Map<String, Object> alipaySign(Map<String, String> p) throws Exception {
        Map<String, Object> bad = checkOrder(p, "");
        if (bad != null) {
            return bad;
        }
        if (alipayKey == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            alipayKey = gen.generateKeyPair();
        }
        String order = "partner=\"" + ALIPAY_PARTNER + "\"&seller_id=\"" + ALIPAY_PARTNER
                + "\"&out_trade_no=\"" + s(p, "out_order_no") + "\"&subject=\"" + s(p, "subject")
                + "\"&body=\"" + s(p, "body") + "\"&total_fee=\"" + BigDecimal.valueOf(fen(s(p, "total_amount")), 2)
                + "\"&notify_url=\"" + s(p, "notify_url") + "\"&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        Signature rsa = Signature.getInstance("SHA1withRSA");
        rsa.initSign(alipayKey.getPrivate());
        rsa.update(order.getBytes(StandardCharsets.UTF_8));
        String sign = URLEncoder.encode(Base64.getEncoder().encodeToString(rsa.sign()), StandardCharsets.UTF_8);
        return with(ok("成功"), "sign", order + "&sign=\"" + sign + "\"&sign_type=\"RSA\"");
    }

    private Map<String, Object> ipayNowSign(Map<String, String> p) throws Exception {
        Map<String, Object> bad = checkOrder(p, "13", "25", "12");
        if (bad != null) {
            return bad;
        }
        Map<String, String> f = new TreeMap<>();
        f.put("appId", IPAYNOW_APP_ID);
        f.put("mhtOrderNo", s(p, "out_order_no"));
        f.put("mhtOrderName", s(p, "subject"));
        f.put("mhtOrderType", "01");
        f.put("mhtCurrencyType", "156");
        f.put("mhtOrderAmt", String.valueOf(fen(s(p, "total_amount"))));
        f.put("mhtOrderDetail", s(p, "body"));
        f.put("mhtOrderStartTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        f.put("notifyUrl", s(p, "notify_url"));
        f.put("mhtCharset", "UTF-8");
        f.put("payChannelType", s(p, "payment_channel"));
        StringBuilder pre = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (!e.getValue().isEmpty()) {
                pre.append(pre.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        f.put("mhtSignType", "MD5");
        f.put("mhtSignature", md5(pre + "&" + md5(IPAYNOW_APP_KEY)));
        return with(ok("成功"), "params", f);
    }

    // ---- captcha image: the digits drawn as seven-segment figures (no fonts needed) ----

    /** Segments a..g as {x, y, w, h} inside a 22x36 cell. */
    private static final int[][] SEGMENT = {
            {4, 0, 12, 3}, {16, 3, 3, 14}, {16, 19, 3, 14}, {4, 33, 12, 3},
            {1, 19, 3, 14}, {1, 3, 3, 14}, {4, 16, 12, 3}};
    /** Lit segments per digit, bit 0 = a ... bit 6 = g. */
    private static final int[] DIGIT = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private byte[] png(String code) throws IOException {
        BufferedImage img = new BufferedImage(code.length() * 24 + 12, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF0F0F0));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0xB0B0B0));
        for (int i = 0; i < 3; i++) {
            g.drawLine(0, random.nextInt(48), img.getWidth(), random.nextInt(48));
        }
        g.setColor(new Color(0x2255AA));
        for (int i = 0; i < code.length(); i++) {
            int lit = DIGIT[code.charAt(i) - '0'];
            for (int seg = 0; seg < 7; seg++) {
                if ((lit >> seg & 1) != 0) {
                    int[] r = SEGMENT[seg];
                    g.fillRect(6 + i * 24 + r[0], 6 + r[1], r[2], r[3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    // ---- initial state ----

    private void seed() {
        gifts.add(new Gift(1, "新手礼包", "金币x10000，体力药水x5", "每个账号限领一次", "XS", 100));
        gifts.add(new Gift(2, "每日登录礼包", "钻石x20，经验卡x2", "", "MR", 50));
        gifts.add(new Gift(3, "限量坐骑礼包", "稀有坐骑「赤焰」x1", "数量有限，先到先得", "XL", 1));

        long now = System.currentTimeMillis();
        long day = 24L * 3600 * 1000;
        for (int i = 23; i >= 1; i--) {   // more than one page of 20, newest first
            notices.add(map("id", i, "title", "第" + i + "期更新公告",
                    "content", "第" + i + "期版本已上线：修复已知问题，优化游戏体验。", "updateTime", now - (24 - i) * day));
        }

        String[] lines = {"新服「烈焰之城」今日10点火爆开启！", "充值满100元送限定时装，活动截至本周日。"};
        for (int i = 0; i < lines.length; i++) {
            marquees.add(map("id", i + 1, "content", lines[i], "speed", 10, "beginTime", now - 60 * 1000L,
                    "endTime", now + 30 * day, "count", 3));
        }

        String[][] ch = {{"bc_alipay", "支付宝", "1"}, {"weixin", "微信支付", "1"}, {"qq", "QQ钱包", "1"},
                {"pn_alipay", "支付宝（现在支付）", "1"}, {"alipay", "支付宝快捷支付", "1"},
                {"wft_weixin", "微信（威富通）", "2"}};
        for (String[] c : ch) {
            channels.add(map("code", c[0], "title", c[1], "status", Integer.parseInt(c[2])));
        }
    }
}
