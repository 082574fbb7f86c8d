/*
 * Deletes one file or empty directory and returns false when nothing was deleted.
 */
package com.alnora.sdk.framework.base.utils;

import java.io.File;

public class UtilsFile {

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
