/*
 * A plain record of one medal: its id, its name and a url.
 */
package com.alnora.sdk.login.user;

import java.io.Serializable;

/**
 * An element of UserDetailInfo.medalList; Serializable so Parcel.writeList can carry it.
 */
public class Medal implements Serializable {
    public long id;
    public String name;
    public String url;
}
