/*
 * Holds the logged-in user's profile and persists it in shared preferences as one Gson JSON
 * string. getUserBean never returns null: missing or unparsable data yields a placeholder with
 * user_id "0", licence 2, and province and city 0. updateUserBean writes the object back and
 * mirrors its licence_id into the separate preference that getLicenceId reads for guests.
 * cleanUserInfo clears the stored profile strings and the login flag.
 */
package cn.com.brivonia.transport.user.bean;

import android.content.Context;

import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import com.google.gson.Gson;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class UserBean implements Serializable{
    public String user_id;
    public String nickname;
    public String phone;
    public String idcard;
    public int province_id;
    public int city_id;
    public int licence_id;
    public String licence_title;
    public String avatar;
    public String real_name;
    public int sex;
    public String birthday;
    public int is_pay;
    public long register_time;
    public int expire_time;
    public String qr_code;
    public int register_type;
    public String imei;
    public String register_ip;
    public int user_source;
    /**
     * Parsed from the same stored JSON string, so it persists and restores together with the
     * profile.
     */
    public RuleList rule_list;

    public String ssid;
    public String study_no;
    public int jiaxiao_id;
    public int is_collection;
    public String email;
    public int is_password;
    public int drag;
    public boolean isOcr = false;

    @Override
    public String toString() {
        return "UserBean{" +
                "user_id='" + user_id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", phone='" + phone + '\'' +
                ", idcard='" + idcard + '\'' +
                ", province_id=" + province_id +
                ", city_id=" + city_id +
                ", licence_id=" + licence_id +
                ", licence_title='" + licence_title + '\'' +
                ", avatar='" + avatar + '\'' +
                ", real_name='" + real_name + '\'' +
                ", sex=" + sex +
                ", birthday='" + birthday + '\'' +
                ", is_pay=" + is_pay +
                ", qr_code='" + qr_code + '\'' +
                ", register_type=" + register_type +
                ", imei='" + imei + '\'' +
                ", register_ip='" + register_ip + '\'' +
                ", register_time=" + register_time +
                ", expire_time=" + expire_time +
                ", user_source=" + user_source +
                ", jiaxiao_id=" + jiaxiao_id +
                ", study_no='" + study_no + '\'' +
                ", is_collection=" + is_collection +
                ", rule_list=" + rule_list +
                ", email='" + email + '\'' +
                ", is_password=" + is_password +
                ", drag=" + drag +
                '}';
    }

    /**
     * Reads the profile string and parses it with Gson. Each read builds a new object, so changes
     * only persist if they are passed to updateUserBean.
     */
    public static UserBean getUserBean(Context context){
        String userBeanString = PreferenceUtils.getPrefString(context, PrefereStringUtil.userBean,null);
        if (userBeanString!=null){
            UserBean userBean = null;
            try {
                userBean = new Gson().fromJson(userBeanString,UserBean.class);
            }catch (Exception e){
                e.printStackTrace();
                EventBus.getDefault().post(new MessageEvent(2));
            }
            // This also covers Gson returning null for empty input, so callers can read fields
            // without a null check.
            if (userBean==null){
                userBean = new UserBean();
                userBean.user_id = "0";
                userBean.licence_id = 2;
                userBean.province_id = 0;
                userBean.city_id = 0;
                return userBean;
            }

            return userBean;
        }else {
            UserBean userBean = new UserBean();
            userBean.user_id = "0";
            userBean.licence_id = 2;
            userBean.province_id = 0;
            userBean.city_id = 0;
            return userBean;
        }
    }
    /**
     * The licence source depends on the login flag. Logged in, it is the profile's licence_id (2
     * if no profile is stored). As a guest, it is the licence_id preference, or 9 if that was
     * never set.
     */
    public static int getLicenceId(Context context){
        if (PreferenceUtils.getPrefBoolean(context,PrefereStringUtil.isLogin,false)) {
            return UserBean.getUserBean(context).licence_id;
        }else {
            return PreferenceUtils.getPrefInt(context, PrefereStringUtil.licence_id,9);
        }
    }
    /**
     * Writes the licence preference before the JSON, so both sources agree. For example, after
     * saving licence 5, getLicenceId returns 5 whether or not the user is logged in.
     */
    public static void updateUserBean(Context context,UserBean userBean){
        PreferenceUtils.setPrefInt(context,PrefereStringUtil.licence_id,userBean.licence_id);
        String userBeanStr = new Gson().toJson(userBean);
        PreferenceUtils.setPrefString(context,PrefereStringUtil.userBean,userBeanStr);
    }
    /**
     * The licence_id preference is left alone here. After logout, getLicenceId therefore still
     * returns the last saved licence, through its guest branch.
     */
    public static void cleanUserInfo(Context context){
        PreferenceUtils.setPrefString(context, PrefereStringUtil.userBean, null);
        PreferenceUtils.setPrefString(context, PrefereStringUtil.userInfo, null);
        PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isLogin, false);
    }
}
