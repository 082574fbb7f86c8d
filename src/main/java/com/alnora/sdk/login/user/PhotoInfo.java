/*
 * A plain record of one photo: its fid and its url.
 */
package com.alnora.sdk.login.user;

import java.io.Serializable;

/**
 * An element of UserDetailInfo.photos; Serializable so Parcel.writeList can carry it.
 */
public class PhotoInfo implements Serializable {
    public String fid;
    public String url;
}
