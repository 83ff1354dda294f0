/*
 * Event that carries a DivBean and an isClick flag; ProjectListFragment posts true for taps and
 * next-video moves, and false when the list loads.
 */
package cn.com.brivonia.transport.study.bean;

/**
 * Change video event.
 * 切换视频
 */

public class ChangeVideoEvent {
    public DivBean bean;

    public boolean isClick;

    public ChangeVideoEvent(DivBean bean, boolean isClick) {
        this.bean = bean;
        this.isClick = isClick;
    }
}
