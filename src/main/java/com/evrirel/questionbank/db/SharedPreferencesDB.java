/*
 * Wraps the app's default SharedPreferences in a process-wide singleton with typed getters and
 * setters. Each getter and setter reads or writes one fixed key with a fixed default. Every write
 * goes through put, which picks the editor method by the value's runtime type and saves with
 * apply. Later reads in this process see a write at once, while the disk write happens in the
 * background.
 */
package com.evrirel.questionbank.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evrirel.questionbank.helper.QuestionBankHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The question bank's settings, kept beside the host's in the app's preferences (so the phone the
 * host binds is the user's phone here): licence and region, the host's theme, user, merchant and
 * VIP state, the bank's download state and versions.
 */
public class SharedPreferencesDB {
    private static SharedPreferencesDB instance;
    private final SharedPreferences sp;

    private SharedPreferencesDB(Context context) {
        // The application context is kept, so the singleton never holds on to an Activity,
        // whatever context getInstance first receives.
        sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * synchronized makes sure concurrent first calls create only one instance. The context passed
     * on later calls is ignored.
     */
    public static synchronized SharedPreferencesDB getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesDB(context);
        }
        return instance;
    }

    private void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // Only Integer, Boolean and String values are handled. Any other type fails the String
        // cast with a ClassCastException.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    /** Without a stored licence, 9 (货运), the host's first licence. */
    public int getLicenceId() {
        return sp.getInt("licenceId", 9);
    }

    public void setLicenceId(int licenceId) {
        put("licenceId", licenceId);
    }

    public int getProvinceId() {
        return sp.getInt("provinceId", 0);
    }

    public void setProvinceId(int provinceId) {
        put("provinceId", provinceId);
    }

    public int getCityId() {
        return sp.getInt("cityId", 0);
    }

    public void setCityId(int cityId) {
        put("cityId", cityId);
    }

    public int getCertificateType() {
        return sp.getInt("certificateType", 0);
    }

    public void setCertificateType(int certificateType) {
        put("certificateType", certificateType);
    }

    public int getJiaxiaoId() {
        return sp.getInt("jiaxiaoId", 0);
    }

    public void setJiaxiaoId(int jiaxiaoId) {
        put("jiaxiaoId", jiaxiaoId);
    }

    /** 驾照类型 such as "C1"; "" when none is stored. */
    public String getLicenceType() {
        return sp.getString("licenceType", "");
    }

    public String getDownloadFileName() {
        // Falls back to QuestionBankHelper.downloadFileName until a name has been stored.
        return sp.getString("downloadFileName", QuestionBankHelper.downloadFileName);
    }

    public void setDownloadFileName(String downloadFileName) {
        put("downloadFileName", downloadFileName);
    }

    public int getBackIcon() {
        return sp.getInt("backIcon", 0);
    }

    public void setBackIcon(int backIcon) {
        put("backIcon", backIcon);
    }

    public String getBackText() {
        return sp.getString("backText", "");
    }

    public void setBackText(String backText) {
        put("backText", backText);
    }

    /** Header background colour for Color.parseColor; the literal "" when none is set. */
    public String getTikubg() {
        return sp.getString("tikubg", "");
    }

    public void setTikubg(String tikubg) {
        put("tikubg", tikubg);
    }

    public String getTikuText() {
        return sp.getString("tikuText", "");
    }

    public void setTikuText(String tikuText) {
        put("tikuText", tikuText);
    }

    public String getPhone() {
        return sp.getString("phone", "");
    }

    public int getUserId() {
        return sp.getInt("userId", 0);
    }

    public void setUserId(int userId) {
        put("userId", userId);
    }

    public void setLoginToken(String loginToken) {
        put("loginToken", loginToken);
    }

    /** The merchant's app key; 0 without a merchant. */
    public int getAppid() {
        return sp.getInt("appid", 0);
    }

    public void setAppid(int appid) {
        put("appid", appid);
    }

    public String getUnid() {
        return sp.getString("unid", "");
    }

    public void setUnid(String unid) {
        put("unid", unid);
    }

    /** Whether the merchant may switch the licence; cleared when InitMerchants fails. */
    public boolean getAuto() {
        return sp.getBoolean("auto", true);
    }

    public void setAuto(boolean auto) {
        put("auto", auto);
    }

    public boolean isOpenVip() {
        return sp.getBoolean("openVip", false);
    }

    public void setisOpenVip(boolean openVip) {
        put("openVip", openVip);
    }

    /** Set when a downloaded bank has just been imported. */
    public boolean isDownload() {
        return sp.getBoolean("download", false);
    }

    public void setDownload(boolean download) {
        put("download", download);
    }

    /** True on the first call of each day: the day is kept under startAppTime. */
    public boolean isTodayFirstStartApp() {
        // The day is formatted as yyyy-MM-dd. The first call on a date stores that date and
        // returns true, and every later call that day returns false. The first call after midnight
        // returns true again.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (today.equals(getPreFerences("startAppTime"))) {
            return false;
        }
        setPreFerences("startAppTime", today);
        return true;
    }

    public void setShowLoginDialog(boolean showLoginDialog) {
        put("showLoginDialog", showLoginDialog);
    }

    /** Minutes of practice between two face checks of a class hour. */
    public int getClassHourTime() {
        // Returns 20 when no value is stored.
        return sp.getInt("classHourTime", 20);
    }

    /** The licence's bank version; the shipped bank is version "1". */
    public String getTiKuUpdateVersion(int licenceId) {
        // The key carries the licence id, so each licence keeps its own version; for example,
        // licence 9 reads tikuVersion9.
        return sp.getString("tikuVersion" + licenceId, "1");
    }

    public void setTiKuUpdateVersion(int licenceId, String version) {
        put("tikuVersion" + licenceId, version);
    }

    /**
     * Reads any key as a String. A key the setters above store as an int or a boolean throws
     * ClassCastException here.
     */
    public String getPreFerences(String key) {
        return sp.getString(key, "");
    }

    public void setPreFerences(String key, String value) {
        put(key, value);
    }
}
