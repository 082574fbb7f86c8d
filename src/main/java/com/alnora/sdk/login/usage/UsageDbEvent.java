/*
 * Integer codes for four usage-table operations: save, query, delete and endtime update.
 */
package com.alnora.sdk.login.usage;

public class UsageDbEvent {
    /** 保存使用情况数据信息 */
    public static final int SAVE_USAGE_INFO = 22;

    /** 查询使用情况数据信息 */
    public static final int QUERY_USAGE_INFO = 23;

    /** 删除使用情况数据信息 */
    public static final int DEL_USAGE_INFO = 24;

    /** 更新endtime */
    public static final int UPDATE_USAGE_INFO_ENDTIME = 25;
}
