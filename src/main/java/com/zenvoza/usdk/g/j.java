/*
 * Reads a whole text resource into one String, either from the app's assets by file name or from
 * res/raw by resource id. Both overloads open the stream through the Context's Resources and read
 * it line by line with a BufferedReader. They close the reader in a finally block and return null
 * instead of throwing when input is missing or reading fails.
 */
package com.zenvoza.usdk.g;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class j {
    /**
     * 读取 assets 资源文件
     */
    public static String a(Context ctx, String assetFileName) {
        String result = null;
        // A null context or a null or empty name skips all reading and returns null. An existing
        // but empty asset yields an empty string instead.
        if (ctx != null && !TextUtils.isEmpty(assetFileName)) {
            StringBuilder sb = new StringBuilder("");
            InputStreamReader isr = null;
            try {
                isr = new InputStreamReader(ctx.getResources().getAssets().open(assetFileName));
                BufferedReader bufferedReader = new BufferedReader(isr);
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine strips line breaks, so a file with lines "ab" and "cd" comes back
                    // as "abcd".
                    sb.append(line);
                }
                result = sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != isr) {
                    try {
                        isr.close();
                        f.a("cgx:assets io close");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 读取 raw 资源文件
     */
    public static String a(Context ctx, int rawResId) {
        String result = null;
        if (ctx == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(ctx.getResources().openRawResource(rawResId));
            BufferedReader bufferedReader = new BufferedReader(isr);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            // result is assigned only after the loop finishes, so an IOException mid-read discards
            // the partial text and the method returns null.
            result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != isr) {
                try {
                    isr.close();
                    f.a("cgx:raw io close");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
