/*
 * Per-user rule settings carried inside UserBean's JSON as rule_list. They are mostly int flags
 * plus two Period values. The constants give names to 1 and 0 for verification, order and drag.
 */
package cn.com.brivonia.transport.user.bean;

public class RuleList {
    public static final int START_VERIFY_YES = 1;//开启认证
    public static final int START_VERIFY_NO = 0;//没开启认证

    public static final int ORDER_YES = 1;
    public static final int ORDER_NO = 0;

    public static final int DRAG_YES = 1;//拖拽
    public static final int DRAG_NO = 0;//没拖拽

    public int stop;
    public int logout;
    public Period playing;
    public Period period;
    public int order;
    public int login;
    public int ip;
    /**
     * These initial values survive when the JSON omits the key, because Gson builds the object
     * through its no-arg constructor. start stays at -1 in that case, which matches neither
     * START_VERIFY_YES nor START_VERIFY_NO.
     */
    public int start = -1;
    public int buyBtn = 1;
    public int jump = 0;
    public int min_duration;
    public int live_detect;
    public int max_faces;
    public int auto;
    public int exam_timing;
    public int exam_timing_duration;
    public int exam;
    public int drag;

    /**
     * Lists only some of the fields, so it cannot be used to compare or dump a whole rule set.
     */
    @Override
    public String toString() {
        return "RuleList{" +
                "order=" + order +
                ", ip=" + ip +
                ", login=" + login +
                ", start=" + start +
                ", stop=" + stop +
                ", logout=" + logout +
                ", exam=" + exam +
                ", playing=" + playing +
                ", period=" + period +
                '}';
    }
}
