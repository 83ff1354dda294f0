package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Umeng's MobclickAgent (analytics can't be had): records the events, sending nothing. */
public class MobclickAgent {
    public enum PageMode { AUTO }

    private static final List<String> events = new ArrayList<>();

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId, String label) {
        events.add(eventId + ":" + label);
    }

    /** Test control: the events recorded so far as "ID:label", oldest first. */
    public static List<String> getEvents() {
        return events;
    }
}
