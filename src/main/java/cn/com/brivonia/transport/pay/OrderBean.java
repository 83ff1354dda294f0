/*
 * Order record filled from the createorder response and passed between activities in a Bundle
 * through Serializable; toString prints every field.
 */
package cn.com.brivonia.transport.pay;

import java.io.Serializable;

public class OrderBean implements Serializable {

    public int id;
    public String uid;
    public int licence_id;
    public String trade_no;
    public String out_trade_no;
    public String subject;
    public String description;
    /**
     * Held as a double, and BuyCourseActivity displays it with the currency suffix appended.
     */
    public double total_fee;
    public int state;
    public String create_time;
    public String expire_time;

    @Override
    public String toString() {
        return "OrderBean{" +
                "id=" + id +
                ", uid='" + uid + '\'' +
                ", licence_id=" + licence_id +
                ", trade_no='" + trade_no + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                ", subject='" + subject + '\'' +
                ", description='" + description + '\'' +
                ", total_fee=" + total_fee +
                ", state=" + state +
                ", create_time='" + create_time + '\'' +
                ", expire_time=" + expire_time +
                '}';
    }
}
