/*
 * Contract for a floating frame's content: a cancel action and the listener it reports to.
 */
package com.alnora.sdk.login.ui.floatmgr;

import android.view.View;

public interface IFloatFrame {
    void OnCancle();

    void setLogoClicker(View.OnClickListener logoClicker);
}
