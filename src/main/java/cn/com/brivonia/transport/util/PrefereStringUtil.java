/*
 * Holds named string constants, most of them equal to their own field name and a few with a
 * different value.
 */
package cn.com.brivonia.transport.util;

/**
 * The fields are public static but not final, so any code can reassign them and every later reader
 * sees the new string. If data was saved under one of these strings, changing the value means it
 * is no longer found under the new one.
 */
public class PrefereStringUtil {
    /**
     * The value differs from the field name here, and also for updateCode and isFirst. When
     * looking for where a string is used, search by its value as well as by the field name.
     */
    public static String hasAgreePri="CheXueTanghasAgreePri";
    public static String TodayTime="TodayTime";
    public static String hasStudyTime="hasStudyTime";
    public static String hasSms="hasSms";
    public static String isFirstCollect="isFirstCollect";
    public static String licence_id="licence_id";
    public static String subject_id="subject_id";
    public static String updateCode="examUpdateDbCode";
    public static String userBean="userBean";
    public static String userInfo="userInfo";
    public static String imei="imei";
    public static String user_ip="user_ip";
    public static String uuid="uuid";
    public static String versionCode="versionCode";
    public static String StuMainActPosition="StuMainActPosition";
    public static String isLogin="isLogin";
    public static String isFirst="CheXueTang4FirstInstr";
    public static String LoginName="LoginName";
    public static String Password="Password";
    public static String isFromLogin="isFromLogin";
    public static String isPush="isPush";

    public static String EXAM_GAME_POSITION="exam_game_position";
    public static String QuestionRemberWhere="QuestionRemberWhere";

    public static String QuestionCity="QuestionCity";
    public static String QuestionProvince="QuestionProvince";
    public static String ADCity="ADCity";
    public static String BannerProvince="BannerProvince";
    public static String CURRENTSCREENING="CURRENTSCREENING";
    public static String watchTempProgress="watchTempProgress";

    public static String LoginTime="LoginTime";

    public static String isremember = "isremember";//记住密码
    public static String rember_time = "rember_time";
    public static String subMitFavAndErrTime = "subMitFavAndErrTime";
    public static String CourseJson = "CourseJson";
    public static String area_content = "area_content";
    public static String NetCarCityId="NetCarCityId";
    public static String NetCarCityName="NetCarCityName";

}
