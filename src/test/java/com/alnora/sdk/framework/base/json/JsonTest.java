/*
 * Checks Json.parseJsonObject and Json.toJson on the floating menu's list beans. It runs under
 * plain Robolectric without SdkHarness, since only parsing is involved.
 */
package com.alnora.sdk.framework.base.json;

import static org.junit.Assert.*;

import com.alnora.sdk.floatview.GiftCodeList;
import com.alnora.sdk.floatview.GiftList;
import com.alnora.sdk.floatview.MarqueeBean;
import com.alnora.sdk.floatview.MarqueeList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonTest {

    @Test
    public void serverAnswersBecomeBeans() {
        // Fields beyond the envelope, such as emptyTips, start, more and each item's isGet, map by
        // key name onto the bean.
        GiftList gifts = Json.parseJsonObject("{\"status\":1,\"code\":200,\"msg\":\"成功\",\"emptyTips\":\"暂无礼包\","
                + "\"start\":3,\"more\":0,\"list\":[{\"id\":1,\"title\":\"新手礼包\",\"remain\":99,\"isGet\":1}]}", GiftList.class);
        assertTrue(gifts.isSucc());
        assertEquals("暂无礼包", gifts.emptyTips);
        assertEquals(3, gifts.start);
        assertEquals(0, gifts.more);
        assertEquals("新手礼包", gifts.list.get(0).title);
        assertEquals(1, gifts.list.get(0).isGet);

        // A refused reply still parses; status 0 makes isSucc false, while code and msg carry the
        // reason.
        GiftCodeList refused = Json.parseJsonObject("{\"status\":0,\"code\":104,\"msg\":\"登录已失效\",\"list\":[]}", GiftCodeList.class);
        assertFalse(refused.isSucc());
        assertEquals(104, refused.code);
        assertEquals("登录已失效", refused.msg);
    }

    @Test
    public void badTextGivesNull() {
        // An HTML error page, an empty string and null all answer null instead of throwing, so
        // callers must check for null.
        assertNull(Json.parseJsonObject("<html>502</html>", GiftList.class));
        assertNull(Json.parseJsonObject("", GiftList.class));
        assertNull(Json.parseJsonObject(null, GiftList.class));
    }

    @Test
    public void cachedMarqueeRoundTripsWithoutItsStaticFields() {
        MarqueeList marquees = new MarqueeList();
        marquees.interval = 60;
        MarqueeBean bean = new MarqueeBean();
        bean.id = 2;
        bean.content = "新服开启";
        bean.beginTime = 1700000000000L;
        bean.count = 2;
        marquees.list.add(bean);
        String text = Json.toJson(marquees);
        // toJson leaves out static fields such as CREATOR, so only instance data goes into the
        // cached text.
        assertFalse(text, text.contains("CREATOR"));
        MarqueeList back = Json.parseJsonObject(text, MarqueeList.class);
        assertEquals(60, back.interval);
        assertEquals("新服开启", back.list.get(0).content);
        // 1700000000000 is beyond the int range, so this shows a long survives the round trip
        // intact.
        assertEquals(1700000000000L, back.list.get(0).beginTime);
        assertEquals(2, back.list.get(0).count);
        // A reply without a list key keeps the list the bean already holds, which is empty rather
        // than null.
        assertTrue("no list in the text leaves the empty one", Json.parseJsonObject("{\"status\":1}", MarqueeList.class).list.isEmpty());
    }
}
