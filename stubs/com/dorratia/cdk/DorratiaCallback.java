// Stand-in for the maker's login and payment SDK: what it reports to the game.
package com.dorratia.cdk;

public interface DorratiaCallback {
    void onExit();

    void onGamePay(Boolean isPay);

    void onInitResult(int code, String msg);

    void onLoginResult(int code, LoginParams loginParams);

    void onLogout();

    void onPayResult(int code, String orderNo);

    void onSwitchAccount(LoginParams loginParams);
}
