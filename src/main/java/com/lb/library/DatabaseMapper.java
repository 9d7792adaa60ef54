package com.lb.library;

import android.content.ContentValues;

/**
 * Maps one kind of object to the rows of a database table.
 */
public interface DatabaseMapper {
    String getTableName();

    String getWhereClause(Object object);

    String[] getWhereArgs(Object object);

    void fillValues(ContentValues values, Object object);
}
