/*
 * Wraps one SharedPreferences file named "SaveState" behind static methods, so callers can read
 * and write saved values without holding an instance. createSharedPrefData must run first with a
 * Context; it records the Context and builds the single instance, and every static accessor
 * reaches the file through getInstance. Model objects are turned into JSON strings by Gson, while
 * plain values go through the typed get and set pairs. Every write goes through the one shared
 * Editor and is committed synchronously at once.
 */
package com.norvofen.arasohEE.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norvofen.arasohEE.util.SHA1Password;

public class SharedPrefData {
    private SharedPreferences mPref;
    private SharedPreferences.Editor mEdit;
    /**
     * Static so that getInstance can rebuild the instance later from the last Context given to the
     * constructor or to createSharedPrefData.
     */
    private static Context mContext;
    private static SharedPrefData instance = null;

	// Shared Preferences 위한 초기화 코드.
    public SharedPrefData(Context context) {
        mContext = context;
		mPref = context.getSharedPreferences("SaveState",
				Context.MODE_PRIVATE);
        // One Editor is kept for the object's whole life; each setter puts into it and then
        // commits, so any puts still pending are committed together.
        mEdit = mPref.edit();
        mEdit.commit();
	}

    /**
     * Later calls only replace mContext; the instance from the first call is kept, along with its
     * preferences and Editor.
     */
    public static void createSharedPrefData(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new SharedPrefData(mContext);
        }
    }

    /**
     * If no Context was ever supplied, mContext is null and the constructor's getSharedPreferences
     * call throws a NullPointerException, so createSharedPrefData must be called first.
     */
    public static SharedPrefData getInstance() {
        if (instance == null) {
            createSharedPrefData(mContext);
        }
        return instance;
    }

    public static void setMemberData(MemberData data) {
        Gson gson = new Gson();
        String jsonData = gson.toJson(data);
        getInstance().mEdit.putString("memberdata", jsonData);
        getInstance().mEdit.commit();
    }

    /**
     * With no saved "memberdata", the empty default string makes Gson return null, so callers get
     * null rather than an empty MemberData; getMainData behaves the same way.
     */
    public static MemberData getMemberData() {
        Gson gson = new Gson();
        return gson.fromJson(getInstance().mPref.getString("memberdata", ""), MemberData.class);
    }

    public static void setMainData(MainData data) {
        Gson gson = new Gson();
        String jsonData = gson.toJson(data);
        getInstance().mEdit.putString("maindata", jsonData);
        getInstance().mEdit.commit();
    }

    public static MainData getMainData() {
        Gson gson = new Gson();
        return gson.fromJson(getInstance().mPref.getString("maindata", ""), MainData.class);
    }

    public static void initLoginData() {
        getInstance().mEdit.putInt("logintype", 1);
        getInstance().mEdit.putString("loginid", "");
        getInstance().mEdit.putString("password", "");
        getInstance().mEdit.commit();
    }

    public static void setLoginData(int logintype, String id, String pw) {
        getInstance().mEdit.putInt("logintype", logintype);
        getInstance().mEdit.putString("loginid", id);
        // Saves what SHA1Password.SHA1PasswordEncoding returns for pw, not pw itself, so the
        // stored "password" must not be compared with plain text.
        getInstance().mEdit.putString("password", SHA1Password.SHA1PasswordEncoding(pw));
        getInstance().mEdit.commit();
    }

    public static int getInt(String key) {
        return getInstance().mPref.getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        return getInstance().mPref.getInt(key, defaultValue);
    }

    /**
     * Defaults to true for a missing key, while the numeric getters default to 0.
     */
    public static boolean getBoolean(String key) {
        return getInstance().mPref.getBoolean(key, true);
    }

    /**
     * Returns null for a missing key; the two-argument form gives a fallback instead.
     */
    public static String getString(String key) {
        return getInstance().mPref.getString(key, null);
    }

    public static String getString(String key, String def) {
        return getInstance().mPref.getString(key, def);
    }

    public static long getLong(String key) {
        return getInstance().mPref.getLong(key, 0);
    }

    public static void setInt(String key, int value) {
        getInstance().mEdit.putInt(key, value).commit();
    }

    public static void setString(String key, String value) {
        getInstance().mEdit.putString(key, value).commit();
    }

    public static void setBoolean(String key, boolean value) {
        getInstance().mEdit.putBoolean(key, value).commit();
    }

    public static void setLong(String key, long value) {
        getInstance().mEdit.putLong(key, value).commit();
    }
}
