// Stand-in for Xiaomi's game SDK exit listener.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListener {
    void onExit(int code);
}
