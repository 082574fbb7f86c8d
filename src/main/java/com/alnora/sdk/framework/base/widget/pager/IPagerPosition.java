/*
 * Callback contract a pager uses to report position, selection and scroll completion.
 */
package com.alnora.sdk.framework.base.widget.pager;

public interface IPagerPosition {
    void setPosition(int index);
    void onSelected(int index);
    void onUnSelected(int index);
    void onPageScrollComplete(int pos);

}
