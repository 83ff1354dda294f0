/*
 * A LicenceTitleWindow whose items come from the R.array.course_types resource; item clicks go to
 * the given listener.
 */
package cn.com.brivonia.transport.popupwindow;

import android.app.Activity;
import android.widget.AdapterView;

import cn.com.brivonia.transport.R;

/**
 * A bottom list of the course licence classes, in the order BuyCourseActivity maps: small car
 * (0-4), truck (5-6), bus (7-9), motorcycle (10 on).
 */
public class CourseTypeWindow extends LicenceTitleWindow {

    public CourseTypeWindow(Activity context, AdapterView.OnItemClickListener onItemClickListener) {
        super(context, onItemClickListener, R.array.course_types);
    }
}
