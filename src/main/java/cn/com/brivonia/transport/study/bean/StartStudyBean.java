/*
 * Serializable holder for a study session's uuid, int durations and image strings, with no
 * behaviour of its own.
 */
package cn.com.brivonia.transport.study.bean;

import java.io.Serializable;

/**
 * Start study bean.
 */
public class StartStudyBean implements Serializable{
    public String uuid;
    public int duration;
    public int remain_duration;
    public String process_image;
    public String end_image;//学习结束截图
    public String start_image;//学习开始截图

}
