package com.lidroid.xutils.db.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2's Selector (not served): a query on a bean's table, its conditions joined
 * with AND and their values bound as parameters.
 */
public class Selector {
    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(String column, String op, Object value) {
        return and(column, op, value);
    }

    public Selector and(String column, String op, Object value) {
        where.append(where.length() == 0 ? " WHERE " : " AND ").append(column).append(' ').append(op).append(" ?");
        args.add(String.valueOf(value));
        return this;
    }

    /** Runs the query on db, selecting the given columns (such as "*" or "COUNT(*)"). */
    public Cursor query(SQLiteDatabase db, String columns) {
        return db.rawQuery("SELECT " + columns + " FROM " + entityType.getAnnotation(Table.class).name() + where,
                args.toArray(new String[0]));
    }
}
