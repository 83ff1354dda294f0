/*
 * Maps an integer licence code to the resources that style the app for that code: a title colour,
 * a study background, a study course title, a default icon and an active icon. Each method is a
 * separate switch with its own default, so any code that has no case gets that method's fallback.
 * No state is shared between calls.
 */
package cn.com.brivonia.transport.manager;

import cn.com.brivonia.transport.R;

public class LicenceIconManager {

    // 准驾车型 对应 模块颜色
    public static int getPrentColor(int licence) {
        // Only codes 6, 12, 15 and 23 get their own colour. Any other code, including ones the
        // other methods list such as 21, returns licence_title_1.
        switch (licence) {
            case 6:
                return R.color.licence_title_3;
            case 12:
                return R.color.licence_title_4;
            case 15:
                return R.color.licence_title_2;
            case 23:
                return R.color.licence_title_5;

            default:
                return R.color.licence_title_1;
        }
    }

    // 准驾车型 对应 study模块 背景
    public static int getStudyBg(int licence) {
        // Codes 8 and 9 share one background: getStudyBg(9) returns study_bg_jxjykhy. An unlisted
        // code such as 32 returns study_bg_wyc.
        switch (licence) {
            case 7:
                return R.drawable.study_bg_jxjyjly;
            case 8:
            case 9:
                return R.drawable.study_bg_jxjykhy;
            case 11:
                return R.drawable.study_bg_jxjyczc;
            case 21: // 危险品
                return R.drawable.study_bg_jxjywh;

            default:
                return R.drawable.study_bg_wyc;
        }
    }

    // 准驾车型 对应 study模块 title
    public static String getStudyTitle(int licence) {
        // The cases match getStudyBg case for case, so the background and title chosen for one
        // code stay paired. A code added here needs the same case there.
        switch (licence) {
            case 7:
                return "机动车驾驶培训教练员继续教育课程";
            case 8:
            case 9:
                return "道路旅客运输驾驶员继续教育课程";
            case 11:
                return "出租汽车驾驶员继续教育课程";
            case 21: // 危险品
                return "道路危险货物运输驾驶员继续教育课程";

            default:
                return "网络预约出租汽车驾驶员继续教育课程";
        }
    }

    public static int getDefIcon(int licence) {
        // Unlike the two study methods, codes 8 and 9 get separate icons here.
        switch (licence) {
            case 7:
                return R.drawable.coach_has;
            case 8:
                return R.drawable.bus_has;
            case 9:
                return R.drawable.truck_has;
            case 11:
                return R.drawable.taxi_has;
            case 21: // 危险品
                return R.drawable.dangrous_has;

            default:
                return R.drawable.netcar_has;
        }
    }

    public static int getActiveIcon(int licence) {
        // Code 7 has no case here and reaches continue_coach_active through the default, while 32
        // has its own case. An unlisted code such as 6 also gets the coach icon.
        switch (licence) {
            case 8:
                return R.drawable.continue_bus_active;
            case 9:
                return R.drawable.continue_truck_active;
            case 11:
                return R.drawable.continue_taxi_active;
            case 21: // 危险品
                return R.drawable.continue_dan_active;
            case 32:
                return R.drawable.continue_net_active;

            default:
                return R.drawable.continue_coach_active;
        }
    }
}
