/*
 * The BaseInfo envelope with a nested Params holding the bill's title, total fee and number.
 */
package com.alnora.sdk.pay;

import com.alnora.sdk.module.BaseInfo;

/**
 * BeeCloud pre-pay reply: the bill to request, billTotalFee in fen.
 */
public class BcInfo extends BaseInfo
{
    public Params params;

    public static class Params
    {
        public String billTitle;
        public int billTotalFee;
        public String billNum;
    }
}
