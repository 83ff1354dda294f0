/*
 * Configures the analytics SDK and starts Configuration's server through two entry points that
 * callers invoke separately.
 */
package cn.com.brivonia.transport.util;

import android.content.Context;

import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class SDKInitUtils {
    //umeng
    public final static String UM_APP_ID = "YOUR_UMENG_APP_ID";

    /**
     * Not called by initAllSdk. It pre-initialises the SDK, turns off its logs and sets automatic
     * page collection. It also forwards each question-bank tracking call as an event whose id is
     * id turned into text and whose value is name.
     */
    public static void UmInit(Context context) {
        UMConfigure.preInit(context, UM_APP_ID, "UMENG_APPKEY");
        UMConfigure.setLogEnabled(false);  //关闭日志输出
        //设置统计页面的模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        //题库埋点交给友盟统计
        QuestionBankHelper.setBuriedPointListener((licenceId, subjectType, id, name) -> MobclickAgent.onEvent(context, "" + id, name));
    }


    /**
     * Runs the full analytics init first, then startDRMServer.
     */
    public static void initAllSdk(Context context) {
        initUMSDK(context);
        Configuration.startDRMServer(context);
    }

    /**
     * 初始化友盟
     *
     * @param context
     */
    public static void initUMSDK(Context context) {
        //友盟
        UMConfigure.init(context, UM_APP_ID, "UMENG_APPKEY", UMConfigure.DEVICE_TYPE_PHONE, "");
    }

}
