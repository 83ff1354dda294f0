/*
 * Holds the scene and step strings that RuleVerifyUtil compares by value, such as daily for the
 * scene and start for the step; none of the fields is final.
 */
package cn.com.brivonia.transport.user.util;

public class VerifyWhereUtil {
    public static String playing = "playing";

    public static String stop = "stop";

    public static String end = "end";

    public static String start = "start";

    public static String process = "process";

    public static String daily = "daily";


    /**
     * 登录
     */
    public static String Login = "login";
    /**
     * 退出登录
     */
    public static String logout = "logout";

    /**
     * 考试
     */
    public static String period = "period";
}
