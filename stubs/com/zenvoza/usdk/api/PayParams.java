// Stand-in for the host framework's com.zenvoza.usdk.api.PayParams (only what Six7SDKPlugin calls):
// the game's order; the plug-in reads it as the server pay data, a JSON string with subject, body,
// amount, orderNo and notifyUrl.
package com.zenvoza.usdk.api;

public class PayParams {
    private final String serverPayData;

    public PayParams(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public String getServerPayData() {
        return serverPayData;
    }
}
