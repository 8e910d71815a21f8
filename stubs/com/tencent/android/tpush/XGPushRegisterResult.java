// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves:
// a result type of XGPushBaseReceiver's callbacks; the app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
