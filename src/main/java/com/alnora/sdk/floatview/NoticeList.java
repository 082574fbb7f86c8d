/*
 * One page of notices: list holds the page's rows, and the paging fields come from BaseMoreInfo.
 */
package com.alnora.sdk.floatview;

import java.util.ArrayList;

/**
 * One page of notices, on BaseMoreInfo's paging fields.
 */
public class NoticeList extends BaseMoreInfo {
    /**
     * Starts as an empty list, so it is not null on a newly built instance.
     */
    public ArrayList<NoticeListBean> list = new ArrayList<NoticeListBean>();

    public NoticeList() {
    }

    public static class NoticeListBean {
        public int id;
        public String title;
        public String content;
        public long updateTime;
    }
}
