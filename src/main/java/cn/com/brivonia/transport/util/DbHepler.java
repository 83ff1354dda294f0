/*
 * Gives xUtils access to the exam database. SqlDbUtil first opens it for writing, so the database
 * exists before DbUtils attaches under the same name. save then stores a bean through saveOrUpdate
 * on that handle.
 */
package cn.com.brivonia.transport.util;

import android.content.Context;

import cn.com.brivonia.transport.db.SqlDbUtil;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * The exam database (SqlDbUtil's exam.db) as an xUtils DbUtils, for saving questions' answers,
 * papers and game stars. The database is created (and filled) first, so cxt_question keeps the
 * asset's schema.
 */
public class DbHepler {
    public static DbUtils getDbUtils(Context context) {
        // Called only for its side effect. Swapping these two lines would let DbUtils open the
        // database name first.
        SqlDbUtil.getInstence(context).getWritableDB();
        return DbUtils.create(context, SqlDbUtil.DB_NAME);
    }

    /** Saves the bean (a question's answer state, a paper) in the exam database. */
    public static void save(Context context, Object bean) {
        try {
            getDbUtils(context).saveOrUpdate(bean);
        } catch (DbException e) {
            // Failures are only printed, so callers get no sign that the save did not happen.
            e.printStackTrace();
        }
    }
}
