/*
 * Immutable result that RequestAuthSubmit.parseResponse builds from the JSON keys authSuccess,
 * adult and authMsg. It reaches onRequestSuccess typed only as Object, so a receiver casts it back
 * to read it.
 */
package com.wh.authsdk.bean;

/**
 * The auth server's answer to a certification request.
 */
public class AuthInfoBean {

    private final boolean authSuccess;
    private final boolean adult;
    private final String authMsg;

    public AuthInfoBean(boolean authSuccess, boolean adult, String authMsg) {
        this.authSuccess = authSuccess;
        this.adult = adult;
        this.authMsg = authMsg;
    }

    public boolean isAuthSuccess() {
        return authSuccess;
    }

    public boolean isAdult() {
        return adult;
    }

    public String getAuthMsg() {
        return authMsg;
    }
}
