// Stand-in for the host framework's com.zenvoza.usdk.api.UserInfo (the host is not rebuilt; only what
// Six7SDKPlugin calls): the logged-in user the plug-in hands to the host.
package com.zenvoza.usdk.api;

public class UserInfo {
    public final String userId;
    public final String token;

    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", token=" + token + "}";
    }
}
