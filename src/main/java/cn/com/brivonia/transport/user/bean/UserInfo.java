/*
 * A fuller profile record, adding salt, account status, and school and region names. It is stored
 * under its own preference key as Gson JSON, separate from UserBean. Unlike getUserBean,
 * getUserInfo has no placeholder and no exception handling. updateUserInfo replaces the whole
 * stored string each time.
 */
package cn.com.brivonia.transport.user.bean;

import android.content.Context;

import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String user_id;
    public String nickname;
    public String email;
    public String phone;
    public String idcard;
    public String salt;
    public int province_id;
    public int city_id;
    public int licence_id;
    public String licence_title;
    public String avatar;
    public String real_name;
    public int sex;
    public String birthday;
    public int is_pay;
    public long register_time;	//注册时间
    public int expire_time;
    public String qr_code;
    public int register_type;
    public String imei;
    public String register_ip;	//注册ip
    public int user_source;
    public int status; //用户账号状态
    public String study_no; //学号
    public int jiaxiao_id; //所属驾校id
    public int is_collection;
    public String drive_name; //所属驾校
    public String province_name; //所属省份
    public String city_name; //所属城市

    @Override
    public String toString() {
        return "UserInfo{" +
                "user_id='" + user_id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", idcard='" + idcard + '\'' +
                ", salt='" + salt + '\'' +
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
                ", status=" + status +
                ", study_no='" + study_no + '\'' +
                ", jiaxiao_id=" + jiaxiao_id +
                ", is_collection=" + is_collection +
                ", drive_name='" + drive_name + '\'' +
                ", province_name='" + province_name + '\'' +
                ", city_name='" + city_name + '\'' +
                '}';
    }
    /**
     * Returns null when nothing is stored, and also when Gson yields null for empty input, so
     * callers must check. Malformed JSON makes Gson throw to the caller, because nothing here
     * catches it.
     */
    public static UserInfo getUserInfo(Context context){
        String userInfoStr =  PreferenceUtils.getPrefString(context, PrefereStringUtil.userInfo,null);
        if (userInfoStr==null) {
            return null;
        }
        return new Gson().fromJson(userInfoStr, UserInfo.class);
    }

    /**
     * Serializes every field, including null ones left out by Gson. The saved string fully
     * replaces the previous record rather than merging with it.
     */
    public static void updateUserInfo(Context context,UserInfo userInfo){
        String userInfoStr = new Gson().toJson(userInfo);
        PreferenceUtils.setPrefString(context,PrefereStringUtil.userInfo,userInfoStr);
    }
}
