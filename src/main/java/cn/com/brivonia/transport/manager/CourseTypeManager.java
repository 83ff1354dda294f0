/*
 * Static lookup tables for licence categories: integer licence ids, their display names, and the
 * subject ids their courses use. getSubjectId turns a licence id plus a subject index into a
 * subject id, and getNameFromSubId turns that id back into a title, so the two work as a pair.
 * Every non-zero id that getSubjectId can return has a title there. getSubjectName and
 * getCarString name a licence directly: the first returns an empty string for unknown ids, the
 * second a fallback word. isShowjump and isDefaultView are yes/no checks on a subject id and a
 * licence id.
 */
package cn.com.brivonia.transport.manager;

public class CourseTypeManager {
    /**
     * Licence ids are compared with ids that are stored and passed around, for example the
     * licence_id preference, so changing a value breaks anything saved with the old one.
     */
    public static final int SMALL_CAR = 2;//小车
    public static final int Truck_Driving = 3;//货车
    public static final int J_FREIGHT = 9;//货运
    public static final int J_PASSENGER = 8;//客运
    public static final int J_TAXI = 11;//出租车
    public static final int F_MARK = 13;//交通法规
    public static final int PASSENGER_TRANS = 28;//旅客运输
    public static final int S_TRUCK = 29;//货物运输
    public static final int D_TRUCK = 30;//危险货物
    public static final int S_BUS = 31;//公交车
    public static final int J_Dan = 21;//危货
    public static final int J_NET_CAR = 32 ;//网约车
    public static final int S_T_DAN = 22;//危货
    public static final int J_COACH = 7;//教练员
    /**
     * MOTO_Driving and BUS_Driving appear in none of the switches below: getSubjectName gives "",
     * getSubjectId gives 0 and getCarString gives its fallback.
     */
    public static final int MOTO_Driving = 5;//摩托车驾驶员
    public static final int BUS_Driving = 4;//客车驾驶员
    /**
     * J_Dan, S_T_DAN and Q_DAN are separate ids that get the same name in both name lookups but
     * different subject ids.
     */
    public static final int Q_DAN = 25;//危货
    public static final int Q_TAXI = 24;//出租车
    public static final int NET_CAR = 16;//网约车
    public static final int Q_TAND_B = 20;//客货运
    public static final int Q_TRUCK = 19;//货车
    public static final int Q_BUS = 18;//客车
    public static final int QZCS = 37;//道路运输企业负责人和安全生产管理人员
    /**
     * Looks up a display name by licence id, starting from "" so the result is never null.
     */
    public static String getSubjectName(int licence_id, int subject_id) {
        String subject_name = "";
        switch (licence_id) {
            case Q_BUS:
                subject_name = "客运";
                break;
            case Q_TRUCK://
                subject_name = "货运";
                break;
            case Q_TAND_B://
                subject_name = "客货运";
                break;
            case NET_CAR://
                subject_name = "网约车课程";
                break;
            case Q_TAXI://
                subject_name = "出租车";
                break;
            case Q_DAN://
                subject_name = "危货";
                break;
            // SMALL_CAR and Truck_Driving return the same course name as the ride-hailing ids
            // here, while getCarString gives each of them its own vehicle name.
            case SMALL_CAR://小车
                subject_name = "网约车课程";
                break;
            case Truck_Driving://货车
                subject_name = "网约车课程";
                break;
            case J_NET_CAR:
                subject_name = "网约车课程";
                break;
            case J_TAXI:
                subject_name = "出租车";
                break;
            case J_Dan:
                subject_name = "危货";
                break;
            case S_T_DAN:
                subject_name = "危货";
                break;
            case F_MARK:
                subject_name = "交通法规";
                break;
            case J_FREIGHT:
                subject_name = "货运";
                break;
            case S_TRUCK:
                subject_name = "货物运输";
                break;
            case J_PASSENGER:
                subject_name = "客运";
                break;
            case D_TRUCK://危险品
                subject_name = "危险货物";
                break;
            case S_BUS:
                subject_name = "公交车";
                break;
            case PASSENGER_TRANS:
                subject_name = "旅客运输";
                break;
            case QZCS:
                subject_name = "道路运输企业负责人和安全生产管理人员";
                break;
            case J_COACH://教练员
                subject_name = "教练员素质提升";
                break;
            // The empty default keeps the initial "", so an unknown id, for example 4, yields "".
            default:
        }

        return subject_name;
    }

    //获得科目Id
    public static int getSubjectId(int licence_id, int subject_id) {
        int mId = 0;
        switch (licence_id) {
            case SMALL_CAR://小车
                // Subjects 1 to 3 map to themselves, and any other value, including 0 or a
                // negative, becomes 4.
                if (subject_id == 1) {
                    mId = 1;
                } else if (subject_id == 2) {
                    mId = 2;
                } else if (subject_id == 3) {
                    mId = 3;
                } else {
                    mId = 4;
                }
                break;
            case Truck_Driving://货车
                // The ids are not in ascending order: 1→66, 2→68, 3→69 and any other value →67.
                // getNameFromSubId gives these the same four titles as ids 1 to 4.
                if (subject_id == 1) {
                    mId = 66;
                } else if (subject_id == 2) {
                    mId = 68;
                } else if (subject_id == 3) {
                    mId = 69;
                } else {
                    mId = 67;
                }
                break;
            case J_NET_CAR:
                mId = 93;
                break;
            case J_Dan:
                // Subject 1 gives 111 and any other value gives 112; J_FREIGHT (107/108) and
                // J_PASSENGER (109/110) use the same two-way split.
                if (subject_id == 1) {
                    mId = 111;
                } else {
                    mId = 112;
                }
                break;
            case S_T_DAN:
                mId = 80;
                break;
            case F_MARK:
                mId = 57;
                break;
            case Q_BUS:
                mId = 75;
                break;
            case Q_TRUCK:
                mId = 76;
                break;
            case Q_DAN:
                mId = 83;
                break;
            case Q_TAND_B:
                mId = 77;
                break;
            case QZCS:
                mId = 103;
                break;
            case S_BUS:
                mId = 92;
                break;
            case NET_CAR:
                mId = 64;
                break;
            case D_TRUCK:
                mId = 91;
                break;
            case PASSENGER_TRANS:
                mId = 87;
                break;
            case J_FREIGHT:
                // For example, getSubjectId(J_FREIGHT, 2) returns 108, whose title in
                // getNameFromSubId is the same as for 110 and 112.
                if (subject_id == 1) {
                    mId = 107;
                } else {
                    mId = 108;
                }
                break;
            case S_TRUCK:
                mId = 88;
                break;
            case Q_TAXI:
                mId = 82;
                break;
            case J_TAXI:
                mId = 78;
                break;
            case J_PASSENGER:
                if (subject_id == 1) {
                    mId = 109;
                } else {
                    mId = 110;
                }
                break;
            case J_COACH://教练员
                mId = 63;
                break;

        }
        return mId;
    }

    //获得科目名称
    public static String getNameFromSubId(int subid) {
        String tittle = "";
        switch (subid) {
            case 1:
                tittle = "科目一";
                break;
            case 2:
                tittle = "科目二";
                break;
            case 3:
                tittle = "科目三";
                break;
            case 4:
                tittle = "科目四";
                break;
            case 5:
                tittle = "客运";
                break;
            case 7:
                tittle = "货运";
                break;
            case 57://法规
                tittle = "交通法规";
                break;
            case 63:
                tittle = "教练员";
                break;
            case 64:
                tittle = "网约车";
                break;
            case 66:
                tittle = "科目一";
                break;
            case 67:
                tittle = "科目四";
                break;
            case 68:
                tittle = "科目二";
                break;
            case 69:
                tittle = "科目三";
                break;
            case 70:
                tittle = "基础教育";
                break;
            case 71:
                tittle = "科目二";
                break;
            case 72:
                tittle = "科目三";
                break;
            case 103:
                tittle = "道路运输企业负责人和安全生产管理人员";
                break;
            case 73:
                tittle = "诚信考核";
                break;
            case 75:
                tittle = "客运";
                break;
            case 76:
                tittle = "货运";
                break;
            case 77:
                tittle = "客货运";
                break;
            case 78:
                tittle = "出租车";
                break;
            case 79:
                tittle = "危险品";
                break;
            case 80:
                tittle = "危险品";
                break;
            case 82:
                tittle = "出租车";
                break;
            case 83:
                tittle = "危险品";
                break;
            case 87:
                tittle = "旅客运输";
                break;
            case 88:
                tittle = "货物运输";
                break;
            case 91:
                tittle = "危险货物";
                break;
            case 92:
                tittle = "公交车";
                break;
            case 93:
                tittle = "网约车";
                break;
            case 107:
                tittle = "基础教育";
                break;
            case 108:
                tittle = "诚信考核";
                break;
            case 109:
                tittle = "基础教育";
                break;
            case 110:
                tittle = "诚信考核";
                break;
            case 111:
                tittle = "基础教育";
                break;
            case 112:
                tittle = "诚信考核";
                break;
        }
        return tittle;
    }

    //是否显示跳过
    public static boolean isShowjump(int subject_id) {
        // True only for 1, 66 and 70: the subject-one ids of SMALL_CAR and Truck_Driving, plus 70,
        // which shares its title with 107, 109 and 111.
        if (subject_id == 1 || subject_id == 66 || subject_id == 70) {
            return true;
        } else {
            return false;
        }
    }

    //是否使用默认视图
    public static boolean isDefaultView(int licence_id) {
        // True for exactly the three licences whose getSubjectId splits subject 1 from every other
        // subject.
        if (licence_id == J_PASSENGER || licence_id == J_FREIGHT || licence_id == J_Dan) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Uses the same licence switch as getSubjectName, but with vehicle-style names for some ids
     * and a fixed fallback word instead of "", so the result is never empty.
     */
    public static String getCarString(int licence_id) {
        String subject_name = "";
        switch (licence_id) {
            case Q_BUS:
                subject_name = "客车";
                break;
            case Q_TRUCK://
                subject_name = "货车";
                break;
            case Q_TAND_B://
                subject_name = "客货运";
                break;
            case NET_CAR://
                subject_name = "网约车";
                break;
            case Q_TAXI://
                subject_name = "出租车";
                break;
            case Q_DAN://
                subject_name = "危货";
                break;
            case SMALL_CAR://小车
                subject_name = "小车";
                break;
            case Truck_Driving://货车
                subject_name = "货车";
                break;
            case J_NET_CAR:
                subject_name = "网约车";
                break;
            case J_TAXI:
                subject_name = "出租车";
                break;
            case J_Dan:
                subject_name = "危货";
                break;
            case S_T_DAN:
                subject_name = "危货";
                break;
            case F_MARK:
                subject_name = "交通法规";
                break;
            case J_FREIGHT:
                subject_name = "货运";
                break;
            case S_TRUCK:
                subject_name = "货物运输";
                break;
            case J_PASSENGER:
                subject_name = "客运";
                break;
            case D_TRUCK://危险品
                subject_name = "危险货物";
                break;
            case S_BUS:
                subject_name = "公交车";
                break;
            case PASSENGER_TRANS:
                subject_name = "旅客运输";
                break;
            case QZCS:
                subject_name = "道路运输企业负责人和安全生产管理人员";
                break;
            case J_COACH://教练员
                subject_name = "教练员";
                break;
            default:
                subject_name = "其他";
        }

        return subject_name;
    }
}
