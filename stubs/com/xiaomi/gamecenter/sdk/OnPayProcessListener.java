// Stand-in for Xiaomi's game SDK payment listener.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
