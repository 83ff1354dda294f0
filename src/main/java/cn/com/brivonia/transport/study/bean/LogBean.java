/*
 * Plain holder for one upload-log record; duration is a String while duration_new is an int.
 */
package cn.com.brivonia.transport.study.bean;

/**
 * Log bean.
 * 记录上传日志bean
 */
public class LogBean {
    public String recnum;//日志id
    public String starttime;//开始时间
    public String endtime;//结束时间
    public String duration;//时长
    public String error_msg;//错误信息

    /**
     * Starts at 0 until a caller sets it.
     */
    public int stage = 0;
    public String uuid;
    public int duration_new;//学习的新的累计时间

    /**
     * toString leaves out uuid and duration_new.
     */
    @Override
    public String toString() {
        return "LogBean{" +
                "recnum='" + recnum + '\'' +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", duration='" + duration + '\'' +
                ", stage=" + stage +
                ", error_msg='" + error_msg + '\'' +
                '}';
    }
}
