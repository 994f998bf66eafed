/*
 * Sends the entered real name and ID number as a form POST to the request host's /auth/submit and
 * turns the JSON reply into an AuthInfoBean. RequestBase owns the thread, the encoding and the
 * callbacks; this class supplies only the path, the fields and the parsing. A caller builds it,
 * sets a callback, then calls postRequest.
 */
package com.wh.authsdk.network;

import android.content.Context;

import com.wh.authsdk.bean.AuthInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Submits the player's real name and ID number; the answer is read into an AuthInfoBean.
 */
public class RequestAuthSubmit extends RequestBase {

    private final String mRealName;
    private final String mIdCard;

    public RequestAuthSubmit(Context context, String realName, String idCard) {
        super(context);
        mRealName = realName;
        mIdCard = idCard;
    }

    @Override
    protected String getPath() {
        return "/auth/submit";
    }

    @Override
    protected Map<String, String> getParams() {
        // LinkedHashMap keeps realName ahead of idCard in the encoded body.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("realName", mRealName);
        params.put("idCard", mIdCard);
        return params;
    }

    @Override
    protected Object parseResponse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        // getBoolean and getString throw JSONException when a key is missing, e.g.
        // {"authSuccess":true} lacks adult. RequestBase reports that through onRequestFail with
        // the status 200, as RequestAuthSubmitTest checks.
        return new AuthInfoBean(json.getBoolean("authSuccess"), json.getBoolean("adult"), json.getString("authMsg"));
    }
}
