/*
 * Tests PayResult's parsing of a "key={value};key={value}" result string, together with the order
 * number it keeps.
 */
package com.alnora.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayResultTest {

    @Test
    public void partsAreReadInAnyOrder() {
        // The keys come in a different order than in the next test, and the empty braces give an
        // empty result string.
        PayResult r = new PayResult("memo={用户中途取消};result={};resultStatus={6001}", "o-1");
        assertEquals("6001", r.getResultStatus());
        assertEquals("", r.getResult());
        assertEquals("用户中途取消", r.getMemo());
        assertEquals("o-1", r.getOrderNo());
    }

    /** A value may hold braces, quotes and semicolons: it ends only before the next ";key={" or the end. */
    @Test
    public void valueWithBracesAndSemicolonsIsKeptWhole() {
        // The order string holds quotes, a semicolon, "=", and braces inside its value.
        String order = "partner=\"2088\"&subject=\"a;b={c}\"&sign=\"x}y\"";
        PayResult r = new PayResult("resultStatus={9000};result={" + order + "};memo={ok}", "o-2");
        assertEquals("9000", r.getResultStatus());
        assertEquals(order, r.getResult());
        assertEquals("ok", r.getMemo());
    }

    @Test
    public void missingOrNullResultLeavesPartsEmpty() {
        // A null result string leaves every part null but keeps the order number.
        PayResult none = new PayResult(null, "o-3");
        assertNull(none.getResultStatus());
        assertEquals("o-3", none.getOrderNo());
        // Parts missing from the string stay null.
        PayResult partial = new PayResult("resultStatus={4000}", "o-4");
        assertEquals("4000", partial.getResultStatus());
        assertNull(partial.getResult());
        assertNull(partial.getMemo());
    }
}
