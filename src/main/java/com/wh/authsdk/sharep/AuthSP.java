/*
 * Persists the SDK's authorization data, notice texts, real-name flag, request host and a per-day
 * remaining-time value in one private SharedPreferences file, reached through a lazily created
 * process-wide instance. init must run before any getter or setter, because it is the only place
 * mPreferences is assigned; earlier calls throw a NullPointerException. Every write uses apply(),
 * so the new value is visible in memory at once while the disk write finishes in the background.
 */
package com.wh.authsdk.sharep;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.wh.authsdk.utils.DateUtil;

public class AuthSP {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully constructed instance from
     * any thread.
     */
    private volatile static AuthSP mIns;
    private SharedPreferences mPreferences;
    /**
     * Used both as the preferences file name in init and as the key of the auth string.
     */
    private static final String AUTH_DATA = "dataAuth";
    private static final String TEENAGER_NOTICE = "teenager_notice";
    private static final String VISITOR_NOTICE = "visitor_notice";
    private static final String GAME_NEED_AUTH = "game_need_auth";
    private static final String HOST_URL = "REQUEST_HOST";
    private String mPackageName;
    private long mVersionCode;

    public final static AuthSP getInstance() {
        if (mIns == null) {
            synchronized (AuthSP.class) {
                if (mIns == null) {
                    mIns = new AuthSP();
                }
            }
        }
        return mIns;
    }

    public void init(Context context) {
        mPreferences = context.getSharedPreferences(AUTH_DATA, Context.MODE_PRIVATE);
        mPackageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(mPackageName, 0);
            // PackageInfo.versionCode is deprecated from API 28 (P), where getLongVersionCode
            // replaces it; below P the int value is widened to long.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                mVersionCode = packageInfo.versionCode;
            } else {
                mVersionCode = packageInfo.getLongVersionCode();
            }
        } catch (Exception e) {
        }
    }


    public String getAuthInfo() {
        return mPreferences.getString(AUTH_DATA, "");
    }

    public void putAuthInfo(String authInfo) {
        mPreferences.edit().putString(AUTH_DATA, authInfo).apply();
    }

    public void putTeenagerNotice(String content) {
        // Null or empty content is ignored, so the previously stored notice stays in place.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        mPreferences.edit().putString(TEENAGER_NOTICE, content).apply();
    }

    public String getTeenagerNotice() {
        return mPreferences.getString(TEENAGER_NOTICE, "");
    }

    public void putVisitorNotice(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        mPreferences.edit().putString(VISITOR_NOTICE, content).apply();
    }

    public String getVisitorNotice() {
        return mPreferences.getString(VISITOR_NOTICE, "");
    }


    public void putGameSupportRealName(String value) {
        mPreferences.edit().putString(GAME_NEED_AUTH, value).apply();
    }

    public String getGameSupportRealName() {
        return mPreferences.getString(GAME_NEED_AUTH, "");
    }


    /**
     * The key is whatever DateUtil.formatToday() returns at call time, so writes and reads only
     * meet when both calls get the same key; with no entry under the read key, getRemainTime
     * returns -1.
     */
    public void updateRemainTime(long value) {
        String key = DateUtil.formatToday();
        mPreferences.edit().putLong(key, value).apply();
    }

    public long getRemainTime() {
        String key = DateUtil.formatToday();
        return mPreferences.getLong(key, -1);
    }


    public void putRequestHost(String url) {
        mPreferences.edit().putString(HOST_URL, url).apply();
    }

    public String getRequestHost() {
        return mPreferences.getString(HOST_URL, "");
    }
}
