package cn.com.brivonia.transport.user.util;

/**
 * Description:常量类
 */
public class UserVerifyConstants {
    /**
     * 人脸识别
     */
    public static final int FACE_TYPE = 1;
    /**
     * 短信
     */
    public static final int MESS_TYPE = 2;
    /**
     * 找题
     */
    public static final int QUESTION_TYPE = 3;
    /**
     * 人脸采集
     */
    public static final int FACECOL_TYPE = 4;
}
