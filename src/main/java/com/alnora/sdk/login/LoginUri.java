/*
 * Holds the fixed endpoint addresses the login SDK calls: one absolute user-info address plus
 * account, password, profile, gift, notice, marquee and stat endpoints. Each of those endpoints is
 * HOST followed by a path. All values are computed once during class initialization in declaration
 * order, so DEBUG picks HOST before any endpoint string is built from it.
 */
package com.alnora.sdk.login;

import java.util.Locale;

public class LoginUri {

    /**
     * Unlike every other constant this is a complete address on its own host, so it depends on
     * neither DEBUG nor HOST.
     */
    public static final String URI_USER_INFO = "https://floor.platform.example/user/info/ANDROID/2.0";

    /**
     * Read only once, while the class initializes HOST; assigning it afterwards changes neither
     * HOST nor any URL derived from it, because those values were fixed at that moment.
     */
    public static boolean DEBUG = false;

    /**
     * Nothing here reassigns this field, and each endpoint below copied its value when it was
     * initialized, so a later change to HOST would not reach them.
     */
    private static String HOST = DEBUG ? "https://test.api.user.service.example" : "https://api.user.service.example";
    /**
     * 快速注册
     */
    public static final String QUICKREGISTER_URL = String.format(Locale.getDefault(), "%s/account/register/2.0", HOST);
    /**
     * 登录
     */
    public static final String LOGIN_URL = String.format(Locale.getDefault(), "%s/account/login/2.0", HOST);
    /**
     * 自动登录
     */
    public static final String AUTOLOGIN_URL = String.format(Locale.getDefault(), "%s/account/auto/login/2.0", HOST);
    /**
     * 验证token是否有效
     */
    public static final String VERIFY_URL = String.format(Locale.getDefault(), "%s/account/token/verify/2.0", HOST);
    /**
     * 登出
     */
    public static final String LOGOUT_URL = String.format(Locale.getDefault(), "%s/account/logout/2.0", HOST);
    /**
     * 手机绑定
     */
    public static final String PHONE_BIND_URL = String.format(Locale.getDefault(), "%s/account/phone/bind/2.2", HOST);
    /**
     * 获取手机绑定验证码
     */
    public static final String PHONE_VCODE_URL = String.format(Locale.getDefault(), "%s/account/phone/vcode/2.1", HOST);

    /**
     * Patcha registration endpoint. As with every constant here, format only joins HOST and a path
     * with %s, so the default locale passed to it never changes the resulting string.
     */
    public static final String PATCH_REG_URL = String.format(Locale.getDefault(), "%s/account/register/patcha/2.0", HOST);

    /**
     * Login counterpart of PATCH_REG_URL; the two differ only in the register versus login path
     * segment.
     */
    public static final String PATCH_LOGIN_URL = String.format(Locale.getDefault(), "%s/account/login/patcha/2.0", HOST);
    /**
     * 找回密码
     */
    public static final String FORGET_PASSWORD = String.format(Locale.getDefault(), "%s/password/reset/ANDROID/2.0", HOST);
    /**
     * 修改密码
     */
    public static final String CHANGE_PASSWORD = String.format(Locale.getDefault(), "%s/account/password/change/2.0", HOST);
    /**
     * 重置密码
     */
    public static final String FORPWD_RESET = String.format(Locale.getDefault(), "%s/account/forgotpassword/reset/2.0", HOST);

    /**
     * This and the neighbouring forgotpassword endpoints share one path prefix under HOST, while
     * FORGET_PASSWORD above uses a separate password/reset path.
     */
    public static final String FORPWD_PATCHA = String.format(Locale.getDefault(), "%s/account/forgotpassword/patcha/2.0", HOST);

    public static final String FORPWD_URL = String.format(Locale.getDefault(), "%s/account/forgotpassword/2.0", HOST);
    /**
     * 找回密码--发送手机验证码
     */
    public static final String FORPWD_SEND_PHONE = String.format(Locale.getDefault(), "%s/account/forgotpassword/send/phone/2.0", HOST);
    /**
     * 找回密码--验证手机验证码
     */
    public static final String FORPWD_VERIFY_PHONE = String.format(Locale.getDefault(), "%s/account/forgotpassword/verify/phone/2.0", HOST);

    /**
     * 获取用户信息
     */
    public static final String PROFILE_URL = String.format(Locale.getDefault(), "%s/account/profile/2.0", HOST);
    /**
     * 修改用户信息
     */
    public static final String UPDATE_PROFILE_URL = String.format(Locale.getDefault(), "%s/account/profile/update/2.0", HOST);

    /**
     * 游戏在线时长
     */
    public static final String STAT_ONLINE = String.format(Locale.getDefault(), "%s/stat/online/time/2.0", HOST);
    /**
     * 礼包列表
     */
    public static final String GIFT_URL = String.format(Locale.getDefault(), "%s/gift/list/2.0", HOST);
    /**
     * 礼包码列表
     */
    public static final String GIFT_CODE_URL = String.format(Locale.getDefault(), "%s/gift/code/list/2.0", HOST);
    /**
     * 领取礼包码
     */
    public static final String GIFT_GET_URL = String.format(Locale.getDefault(), "%s/gift/code/get/2.0", HOST);
    /**
     * 游戏客服资料
     */
    public static final String CUSTOMER_SERVICE_URL = String.format(Locale.getDefault(), "%s/contacts/2.0", HOST);
    /**
     * 游戏客服资料(精简版)
     */
    public static final String CONTACTS_BRIEF_URL = String.format(Locale.getDefault(), "%s/contacts/brief/2.0", HOST);
    /**
     * 获取游戏公告列表
     */
    public static final String NOTICE_URL = String.format(Locale.getDefault(), "%s/notice/list/2.0", HOST);
    /**
     * 跑马灯公告列表
     */
    public static final String MARQUEE_URL = String.format(Locale.getDefault(), "%s/marquee/list/2.0", HOST);
    /**
     * 用户当前角色信息
     */
    public static final String ROLEDATA_URL = String.format(Locale.getDefault(), "%s/user/data/role/2.0", HOST);

}
