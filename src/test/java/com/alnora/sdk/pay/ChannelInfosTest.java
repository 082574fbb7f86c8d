/*
 * Checks ChannelInfos.convertChannel against a table of server channel codes.
 */
package com.alnora.sdk.pay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChannelInfosTest {

    /** The server's channel codes become the codes PayMgr pays by; any other code falls back to BeeCloud Alipay. */
    @Test
    public void channelCodesConvertToPaymentChannels() {
        // "alipay" maps to an empty code; "wft_weixin" and unknown codes fall back to
        // "BC_ALI_APP".
        String[][] cases = {{"alipay", ""}, {"bc_alipay", "BC_ALI_APP"}, {"weixin", "13"}, {"qq", "25"},
                {"pn_alipay", "12"}, {"wft_weixin", "BC_ALI_APP"}, {"unknown", "BC_ALI_APP"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], ChannelInfos.convertChannel(c[0]));
        }
    }
}
