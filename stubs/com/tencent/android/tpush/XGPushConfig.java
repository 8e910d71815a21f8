// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves:
// the SDK's settings; only the debug switch is used.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
