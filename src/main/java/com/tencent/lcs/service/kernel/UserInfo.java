/*
 * Holds the logged-in user's profile fields and copies them into a Bundle under fixed KEY_USER_
 * keys. The LoginPlatform lifecycle hooks do nothing.
 */
package com.tencent.lcs.service.kernel;

import android.content.Context;
import android.os.Bundle;

import com.tencent.component.core.module.login.LoginPlatform;

public class UserInfo implements LoginPlatform {

    public String name;

    public String headKey;

    public String headUrl;

    public String userSign;

    public long timestamp;

    public int gender;

    /**
     * the user type for the logined user
     */
    public int userType;

    /**
     * the privilege flag for the logined user
     */
    public int privilege;

    public int userFlag;

    public int userSource;

    public long utcTime;

    /**
     * Writes every field unconditionally, so a null string is stored as a null value under its key
     * rather than being left out.
     */
    public void fill(Bundle output) {

        output.putString("KEY_USER_NAME", name);
        output.putString("KEY_USER_HEADKEY", headKey);
        output.putString("KEY_USER_HEADURL", headUrl);
        output.putLong("KEY_USER_TIMESTAMP", timestamp);
        output.putInt("KEY_USER_GENDER", gender);
        output.putString("KEY_USER_USERSIGN", userSign);
        output.putInt("KEY_USER_USERTYPE", userType);
        output.putInt("KEY_USER_USERPRIVILEGE", privilege);
        output.putInt("KEY_USER_USERFLAG", userFlag);
        output.putInt("KEY_USER_USERSOURCE", userSource);
        output.putLong("KEY_USER_UTCTIME", utcTime);
    }

    /**
     * Resets only name, headKey, headUrl, timestamp and userSign. Gender, userType, privilege,
     * userFlag, userSource and utcTime keep their values, and fill still writes them.
     */
    public void clean() {

        name = null;

        headKey = null;

        headUrl = null;

        timestamp = 0;

        userSign = null;
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestroy() {

    }

}
