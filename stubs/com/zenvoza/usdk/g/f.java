// Stand-in for the host framework's logger com.zenvoza.usdk.g.f (only what g.j calls).
package com.zenvoza.usdk.g;

import android.util.Log;

public class f {
    public static void a(String msg) {
        Log.d("usdk", msg);
    }
}
