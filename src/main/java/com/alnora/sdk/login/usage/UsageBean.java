/*
 * One continuous usage span of a uid, with start and end in seconds.
 */
package com.alnora.sdk.login.usage;

public class UsageBean {
    public long uid;
    public long starttime;
    public long endtime;
}
