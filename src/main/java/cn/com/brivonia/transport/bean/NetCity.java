/*
 * A record with an id and a parent_id that links it to another record, plus a level, forming a
 * parent-child hierarchy through public int fields.
 */
package cn.com.brivonia.transport.bean;

public class NetCity {
    public int id;
    public String name;
    public int level;
    public int parent_id;
    public int status;
    public int is_wyc;

    @Override
    public String toString() {
        return "NetCity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", level=" + level +
                ", parent_id=" + parent_id +
                ", status=" + status +
                ", is_wyc=" + is_wyc +
                '}';
    }
}
