/*
 * Plain JSON holder of two ints, used by RuleList for playing and period. HAS_PERIOD and NO_PERIOD
 * name the values 1 and 0.
 */
package cn.com.brivonia.transport.user.bean;

public class Period {
    public static final int HAS_PERIOD = 1;
    public static final int NO_PERIOD = 0;
    public int vtype;
    public int vtime;

    @Override
    public String toString() {
        return "Period{" +
                "vtype=" + vtype +
                ", vtime=" + vtime +
                '}';
    }
}
