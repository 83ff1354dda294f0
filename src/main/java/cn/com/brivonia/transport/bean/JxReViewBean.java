/*
 * A data holder with public fields. toString prints only status, valid, remain and total and
 * leaves out learned, success and send_time.
 */
package cn.com.brivonia.transport.bean;

public class JxReViewBean {
    public int status;
    public String valid;
    public String remain;
    public String total;
    public String learned;
    public String success;
    public String send_time;

    @Override
    public String toString() {
        return "JxReViewBean{" +
                "status=" + status +
                ", valid='" + valid + '\'' +
                ", remain='" + remain + '\'' +
                ", total='" + total + '\'' +
                '}';
    }
}
