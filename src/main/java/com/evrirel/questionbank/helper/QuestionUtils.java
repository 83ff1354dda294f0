/*
 * Switches the active licence and its question-file location, drives merchant registration, stores
 * branding and session values, and routes VIP feature clicks to activities. Most results land
 * either in SharedPreferencesDB, which persists them, or in static fields of QuestionBankHelper,
 * which the rest of the app reads. The network paths build a two-stage MD5 key from a seconds
 * timestamp and send it with a JSON body through customizeLabel. ChangeLicende reads the appid and
 * unid that InitMerchants stores, so InitMerchants must run first. vipOnclick opens a payment
 * screen or a VIP screen depending on isOpenVip, then reports a tracking point.
 */
package com.evrirel.questionbank.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.model.ChapterModel;
import com.evrirel.questionbank.model.ExaminationRulesModel;
import com.evrirel.questionbank.net.RetrofitFactory;
import com.evrirel.questionbank.net.RxUtils;
import com.evrirel.questionbank.ui.CreditCardYaTiActivity;
import com.evrirel.questionbank.ui.HaveOpenedVipActivity;
import com.evrirel.questionbank.ui.PayInfoActivity;
import com.evrirel.questionbank.ui.PayInfoVipActivity;
import com.evrirel.questionbank.ui.VipActivity;
import com.evrirel.questionbank.ui.YaTiActivity;
import com.evrirel.questionbank.utils.DateUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionUtils {

    /**
     * 功能：切换考证数据
     * @param licenceId 考证 id
     */
    public static void ChangeLicende(final Context context, final int provinceId, final int cityId, final int licenceId, final String unid) {
        // These flags and counters are reset before the request is sent, so they stay reset even
        // when the call fails. The file name and licence id are written only in the success
        // callback, so a failed call keeps the previous question files.
        QuestionBankHelper.isBeginToLearn = false;
        QuestionBankHelper.LICENCE_CHANGE = true;
        QuestionBankHelper.size = 0;
        QuestionBankHelper.size2 = 0;
        Date endDate = new Date();
        Log.e("ChangeLicende: ", SharedPreferencesDB.getInstance(context).getAppid() + "撒旦撒" + SharedPreferencesDB.getInstance(context).getUnid());
        // The same endTime goes into the hash and into the request, so both sides see one
        // timestamp.
        int endTime = getSecondTimestamp(endDate);
        // The unid parameter sits where InitMerchants puts appToken. Each + appends decimal text
        // rather than summing, because the left operand is already a String. For example,
        // licenceId 9, unid "ab", endTime 1000 and appid 7 hash the string "9ab10007".
        String s1 = DateUtil.stringToMD5(licenceId + "" + unid + endTime + SharedPreferencesDB.getInstance(context).getAppid());
        String s2 = SharedPreferencesDB.getInstance(context).getUnid();
        // The second stage hashes the first digest followed by the unid stored in preferences, not
        // the parameter.
        String key = DateUtil.stringToMD5(s1 + s2);
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with an int and a String does not throw in practice, so the catch
            // only satisfies the checked exception.
            jsonObject.put("licence_id", licenceId);
            jsonObject.put("uuid", SharedPreferencesDB.getInstance(context).getUnid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        // Argument order matches InitMerchants: appid, the caller's unid, the timestamp, the
        // derived key, a media-type string, then the JSON body.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().customizeLabel(SharedPreferencesDB.getInstance(context).getAppid(),
                unid,
                endTime,
                key,
                "application/prs.cxt.p3+json",
                requestBody))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String responseBody) {
                        // With provinceId 44, cityId 3 and licenceId 9, the name is "44_3_9" and
                        // the question path ends in "question_44_3_9/". The trailing slash lets
                        // callers append file names directly.
                        String fileName = provinceId + "_" + cityId + "_" + licenceId;
                        SharedPreferencesDB.getInstance(context).setDownloadFileName(fileName);
                        SharedPreferencesDB.getInstance(context).setLicenceId(licenceId);
                        QuestionBankHelper.downloadFileName = fileName;
                        Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH = Configuration.getFileDir(context) + "question_" + fileName + "/";
                        Log.e("接口值", "更换成功");
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure nothing is persisted, and only the error message is logged.
                        Log.e("报错", throwable.getMessage());
                    }
                });
    }

    /**
     * Same request and success handling as the five-argument overload. The one difference is that
     * isBeginToLearn becomes true only when certificate is exactly 1 and false for every other
     * value.
     */
    public static void ChangeLicende(final Context context, final int provinceId, final int cityId,int certificate, final int licenceId, final String unid) {
        if(certificate == 1){
            QuestionBankHelper.isBeginToLearn = true;
        }else{
            QuestionBankHelper.isBeginToLearn = false;
        }
        QuestionBankHelper.LICENCE_CHANGE = true;
        QuestionBankHelper.size = 0;
        QuestionBankHelper.size2 = 0;
        Date endDate = new Date();
        Log.e("ChangeLicende: ", SharedPreferencesDB.getInstance(context).getAppid() + "撒旦撒" + SharedPreferencesDB.getInstance(context).getUnid());
        int endTime = getSecondTimestamp(endDate);
        String s1 = DateUtil.stringToMD5(licenceId + "" + unid + endTime + SharedPreferencesDB.getInstance(context).getAppid());
        String s2 = SharedPreferencesDB.getInstance(context).getUnid();
        String key = DateUtil.stringToMD5(s1 + s2);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("licence_id", licenceId);
            jsonObject.put("uuid", SharedPreferencesDB.getInstance(context).getUnid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().customizeLabel(SharedPreferencesDB.getInstance(context).getAppid(),
                unid,
                endTime,
                key,
                "application/prs.cxt.p3+json",
                requestBody))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String responseBody) {
                        String fileName = provinceId + "_" + cityId + "_" + licenceId;
                        SharedPreferencesDB.getInstance(context).setDownloadFileName(fileName);
                        SharedPreferencesDB.getInstance(context).setLicenceId(licenceId);
                        QuestionBankHelper.downloadFileName = fileName;
                        Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH = Configuration.getFileDir(context) + "question_" + fileName + "/";
                        Log.e("接口值", "更换成功");
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("报错", throwable.getMessage());
                    }
                });
    }

    /**
     * Local-only switch with no network call. Province, city, certificate type and jiaxiaoId are
     * stored as separate preferences, while the file name ignores province and city.
     */
    public static void ChangeLicende(Context context, int provinceId, int cityId, int certificateType, int licenceId, int jiaxiaoId){
        if(certificateType == 1){
            QuestionBankHelper.isBeginToLearn = true;
        }else{
            QuestionBankHelper.isBeginToLearn = false;
        }
        QuestionBankHelper.LICENCE_CHANGE = true;
        QuestionBankHelper.size = 0;
        QuestionBankHelper.size2 = 0;
        // Zeros replace province and city, so licenceId 9 always maps to "0_0_9" whatever region
        // is passed.
        String fileName = "0_0_" + licenceId;
        SharedPreferencesDB instance = SharedPreferencesDB.getInstance(context);
        instance.setDownloadFileName(fileName);
        instance.setLicenceId(licenceId);
        instance.setProvinceId(provinceId);
        instance.setCityId(cityId);
        instance.setCertificateType(certificateType);
        instance.setJiaxiaoId(jiaxiaoId);
        QuestionBankHelper.downloadFileName = fileName;
        Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH = Configuration.getFileDir(context) + "question_" + fileName + "/";
        // Overwrites "startAppTime" with a fixed string on every call, whatever value it held
        // before.
        SharedPreferencesDB.getInstance(context).setPreFerences("startAppTime","2022-04-13");
    }

    /**
     * Like the local switch above, but it uses a "daolu_" file-name prefix, so licenceId 9 becomes
     * "daolu_0_0_9". It never sets isBeginToLearn to true and does not store a jiaxiaoId.
     */
    public static void ChangeLicendeAtDaolu(Context context, int provinceId, int cityId, int certificateType, int licenceId){
        QuestionBankHelper.isBeginToLearn = false;
        QuestionBankHelper.LICENCE_CHANGE = true;
        QuestionBankHelper.size = 0;
        QuestionBankHelper.size2 = 0;
        String fileName = "daolu_0_0_" + licenceId;
        SharedPreferencesDB instance = SharedPreferencesDB.getInstance(context);
        instance.setDownloadFileName(fileName);
        instance.setLicenceId(licenceId);
        instance.setProvinceId(provinceId);
        instance.setCityId(cityId);
        instance.setCertificateType(certificateType);
        QuestionBankHelper.downloadFileName = fileName;
        Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH = Configuration.getFileDir(context) + "question_" + fileName + "/";
    }

    /**
     * 设置首页图片和标题
     * @param context
     * @param homeImg 图片
     * @param homeTitle 标题
     */
    public static void setHomeDIY(Context context, String homeImg, String homeTitle){
        // Stored under the plain keys "homeImg" and "homeTitle", which readers must look up by the
        // same strings.
        SharedPreferencesDB.getInstance(context).setPreFerences("homeImg", homeImg);
        SharedPreferencesDB.getInstance(context).setPreFerences("homeTitle", homeTitle);
    }

    /**
     * 设置弹窗文字
     * @param context
     * @param textTitle 弹窗标题
     * @param textName 弹窗内容
     * @param textButton 弹窗按钮
     */
    public static void setTextDIY(Context context, String textTitle, String textName, String textButton) {
        SharedPreferencesDB.getInstance(context).setPreFerences("textTitle", textTitle);
        SharedPreferencesDB.getInstance(context).setPreFerences("textName", textName);
        SharedPreferencesDB.getInstance(context).setPreFerences("textButton", textButton);
    }

    /**
     *
     * @param context
     * @param lists 答题规则
     */
    public static void setExaminationRules(Context context, List<ExaminationRulesModel> lists){
        // A fresh list is created and filled with the elements, so later adds or removes on the
        // caller's list do not affect the stored rules. A null lists argument makes addAll throw
        // NullPointerException.
        QuestionBankHelper.examinationRulesModelList = new ArrayList<>();
        QuestionBankHelper.examinationRulesModelList.addAll(lists);
    }

    public static void setFixedTest(boolean isFIxed){
        // The setters below only assign static fields. The values live in memory and are not
        // persisted across process restarts.
        QuestionBankHelper.isFixed = isFIxed;
    }

    public static void setTest(boolean isTest){
        QuestionBankHelper.isTest = isTest;
    }

    public static void setVipBeforeLogin(boolean isVip){
        QuestionBankHelper.vipBeforeLogin = isVip;
    }

    public static void setFreightIndustry(boolean freightIndustry, int industryId){
        QuestionBankHelper.freightIndustry = freightIndustry;
        QuestionBankHelper.freightIndustryId = industryId;
    }

    public static void setUserId(Context context, int userId, String loginToken){
        // The user id and login token are written together, so both always come from the same
        // call.
        SharedPreferencesDB instance = SharedPreferencesDB.getInstance(context);
        instance.setUserId(userId);
        instance.setLoginToken(loginToken);
    }

    /**
     * 是否显示提示
     */
    public static void setSecDIY(Context context, String isHint) {
        // The flag is stored as a String, not a boolean, so readers compare it as text.
        SharedPreferencesDB.getInstance(context).setPreFerences("isHint",isHint);
    }

    public static void setTheme(Context context, int backIcon, String tikubg, String tikuText, String backText){
        // Each call fetches the singleton again. All four theme values are persisted
        // independently.
        SharedPreferencesDB.getInstance(context).setBackIcon(backIcon);
        SharedPreferencesDB.getInstance(context).setTikubg(tikubg);
        SharedPreferencesDB.getInstance(context).setTikuText(tikuText);
        SharedPreferencesDB.getInstance(context).setBackText(backText);
    }

    /**
     * 设置自定义目录数据值
     * @param chapterModelList 目录数据值
     */
    public static void setChapter(List<ChapterModel> chapterModelList){
        // Unlike setExaminationRules, this keeps the caller's list itself, so later changes to
        // that list are visible through QuestionBankHelper.
        QuestionBankHelper.chapterModelList = chapterModelList;
    }

    public static void setMsgCount(int msgCount){
        QuestionBankHelper.msgCount = msgCount;
    }

    /**
     * @param date 输入Date类型时间，返回时间戳：单位 s
     */
    public static int getSecondTimestamp(Date date){
        // A null date yields 0 instead of throwing.
        if (null == date) {
            return 0;
        }
        // Integer division drops milliseconds, so 1999 ms gives 1. The text round trip needs the
        // seconds to fit an int, or Integer.valueOf throws NumberFormatException.
        String timestamp = String.valueOf(date.getTime()/1000);
        return Integer.valueOf(timestamp);
    }

    /**
     * @param licenceId 考证 id
     * @param unid 商家唯一 key
     * 请求接口数据 ，用于区分商家, 拿到商家信息。
     */
    public static void InitMerchants(Context context, final int appKey, final int licenceId,final String appToken, final String unid) {
        Log.e("test", "更新时间：2022.05.13 10:52");
        // appid and unid are persisted before the request, so they are stored even if the call
        // fails. The ChangeLicende overloads then read them back from here.
        SharedPreferencesDB.getInstance(context).setAppid(appKey);
        SharedPreferencesDB.getInstance(context).setUnid(unid);
        Date endDate = new Date();
        int endTime = getSecondTimestamp(endDate);
        // For example, licenceId 9, appToken "t", endTime 1000 and appKey 7 give MD5("9t10007").
        String s1 = DateUtil.stringToMD5(licenceId + "" + appToken + endTime + appKey);//将得到的3个值与appToken字段拼接成第一段key，然后用MD5加密，得到key1。
        String s2 = unid;
        String key = DateUtil.stringToMD5(s1+s2);//将key1与unid拼接，作为第二段字符串，然后用MD5加密得到key2。得到key2，名为 key ，作为上传参数 key 。
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("licence_id",licenceId);
            jsonObject.put("uuid",unid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // appToken is sent as the second argument, in the slot where ChangeLicende sends its unid.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().customizeLabel(appKey,appToken,endTime,key,"application/prs.cxt.p3+json",requestBody))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String responseBody) {

                        // Success only logs the response, and no field is parsed or stored.
                        Log.e("接口值", responseBody);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("报错", throwable.getMessage());
                        // Only the failure path turns the auto flag off. A success leaves it
                        // unchanged.
                        SharedPreferencesDB.getInstance(context).setAuto(false);
                    }

                });
    }

    /**
     * 打开对应功能页面并上报埋点
     * @param context 上下文
     * @param subjectType 科目类型
     * @param clickType 具体功能code
     */
    public static void vipOnclick(Context context, int subjectType, int clickType) {
        // These defaults stay when clickType is not 1 to 5, and they are still reported below.
        int pointId = 0;//埋点code
        String pointName = "";//埋点code对应的方法名

        switch (clickType) {
            case 1:
                pointId = 107;
                // Non-VIP users get the VIP payment screen, while VIP users go straight to the VIP
                // content. FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context.
                if (!SharedPreferencesDB.getInstance(context).isOpenVip()) {
                    Intent intent = new Intent(context, PayInfoVipActivity.class);
                    intent.putExtra("subjectType",subjectType);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, VipActivity.class);
                    intent.putExtra("subjectType",subjectType);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                pointName = "vip理论速成";
                break;
            case 2:
                // Cases 2, 3 and 4 share one router and differ only in the tracking id and name.
                // The clickType is forwarded so the opened screen knows which feature was picked.
                startCreditCardActivity(context,subjectType,clickType);
                pointName = "速成500题";
                pointId = 111;
                break;
            case 3:
                startCreditCardActivity(context,subjectType,clickType);
                pointName = "答题技巧";
                pointId = 112;
                break;
            case 4:
                startCreditCardActivity(context,subjectType,clickType);
                pointName = "做题免广告";
                pointId = 113;
                break;
            case 5:
                pointId = 108;
                // Same VIP split as case 1, but between the two prediction screens.
                if (!SharedPreferencesDB.getInstance(context).isOpenVip()) {
                    Intent intent = new Intent(context, CreditCardYaTiActivity.class);
                    intent.putExtra("subjectType",subjectType);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, YaTiActivity.class);
                    intent.putExtra("subjectType",subjectType);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                pointName = "新规押题";
                break;
            // Unknown click types open nothing, yet the listener still receives pointId 0 and an
            // empty name.
            default:
                break;
        }

        // 用于埋点
        if (QuestionBankHelper.buriedPointListener != null) {
            QuestionBankHelper.buriedPointListener.onClick(SharedPreferencesDB.getInstance(context).getLicenceId(), subjectType,pointId, pointName);
        }

    }

    /**
     * Shared router for cases 2 to 4. Both targets receive "type" and "subjectType", and only the
     * isOpenVip check decides between the payment screen and the already-opened screen.
     */
    private static void startCreditCardActivity(Context context, int subjectType,int clickType) {
        if (!SharedPreferencesDB.getInstance(context).isOpenVip()) {
            Intent intent = new Intent(context, PayInfoActivity.class);
            intent.putExtra("type",clickType);
            intent.putExtra("subjectType",subjectType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, HaveOpenedVipActivity.class);
            intent.putExtra("type",clickType);
            intent.putExtra("subjectType",subjectType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
