/*
 * Maps a province or city code to the features the app turns on for that region. Every check is a
 * plain equality against one of two codes. Several checks share JIANGXI but are separate methods,
 * so one feature can move to another region without touching the others.
 */
package cn.com.brivonia.transport.util;

/**
 * The regional rules: which features a user's province or city gets. The Jiangxi rules (the
 * road transport authority's notice, invoices, review, duration panel, log replay, photo
 * collection in the app) hold for province 360000; the Ganzhou exam notice for city 360700.
 */
public class AreaManagerUtil {
    /**
     * Compared against the user's province and city ids. Any other value, including 0, turns every
     * feature off.
     */
    public static final int JIANGXI = 360000;
    public static final int GANZHOU = 360700;

    /** The Jiangxi notice, the invoice row and the review entry. */
    public static boolean isShowJXView(int provinceId) {
        return provinceId == JIANGXI;
    }

    /** The Ganzhou notice after a full-mark coach exam. */
    public static boolean isShowGzDialog(int cityId) {
        return cityId == GANZHOU;
    }

    /** The duration panel and the one "审核中" label for both review stages. */
    public static boolean isShowduration(int provinceId) {
        return provinceId == JIANGXI;
    }

    /** Synchronised (stage 3) logs may be replayed and deleted. */
    public static boolean isCanDeleteLog(int provinceId) {
        return provinceId == JIANGXI;
    }

    /** The app itself may collect the face reference photo. */
    public static boolean canCollectionPig(int provinceId) {
        return provinceId == JIANGXI;
    }
}
