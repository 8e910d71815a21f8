/*
 * Returns the ISIP implementation for the stored core type; both branches return
 * BareSIPImpl.getInstance(), so the type does not change the result.
 */
package com.gallarel.sipdex.sip;

import android.content.Context;

import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.sip.baresip.BareSIPImpl;

public class SIPModel {

    public static ISIP getSIP(Context context) {
        int sipType = DataModel.getLocal().getSIPCoreType(context);
        if (sipType != 0) { //目前只有一种类型
            return BareSIPImpl.getInstance();
        } else {
            return BareSIPImpl.getInstance();
        }
    }

}
