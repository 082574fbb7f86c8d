/*
 * Checks HResources name lookups against the generated R constants for each resource kind, and
 * what each kind answers on a miss: 0 for ids and layouts, null for a styleable array and -1 for a
 * styleable attribute index.
 */
package com.alnora.sdk.framework.base;

import static org.junit.Assert.*;

import com.alnora.sdk.R;
import com.alnora.sdk.SdkHarness;

import org.junit.Test;

public class HResourcesTest extends SdkHarness {

    @Test
    public void findsTheAppsResourcesByNameAndAnswersNothingForUnknownNames() {
        assertEquals(R.id.tv_login, HResources.id("tv_login"));
        assertEquals(R.layout.six7_layout_gift, HResources.layout("six7_layout_gift"));
        assertEquals(R.drawable.six7_float_noamal, HResources.drawable("six7_float_noamal"));
        assertEquals(R.style.Dialog, HResources.style("Dialog"));
        assertEquals(R.anim.six7_popup_enter, HResources.anim("six7_popup_enter"));
        assertEquals(R.string.six7_network_error, HResources.string("six7_network_error"));
        // styles answers the whole int array of the styleable, so it is compared element by
        // element.
        assertArrayEquals(R.styleable.six7_login_style, HResources.styles("six7_login_style"));
        assertEquals(R.styleable.ProgressBarCircle_rimColor, HResources.styleable("ProgressBarCircle_rimColor"));

        assertEquals(0, HResources.id("no_such_view"));
        assertEquals(0, HResources.layout("no_such_layout"));
        assertNull(HResources.styles("no_such_styleable"));
        // A miss is -1 rather than 0, because 0 is a real attribute index inside a styleable.
        assertEquals(-1, HResources.styleable("no_such_styleable_attr"));
    }
}
