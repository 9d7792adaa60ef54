/*
 * Maps gift entities to the "gift" table for the database layer. Rows are matched by package name,
 * and click count is the only column written.
 */
package com.prisario.appwall.gift;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;
import com.lb.library.DatabaseMapper;

public class GiftDbTable implements DatabaseMapper {

    @Override
    public String getTableName() {
        return "gift";
    }

    @Override
    public String getWhereClause(Object object) {
        GiftEntity entity = (GiftEntity) object;
        // The placeholder is filled by getWhereArgs with the entity's package name.
        return "package = ?";
    }

    @Override
    public String[] getWhereArgs(Object object) {
        GiftEntity entity = (GiftEntity) object;
        return new String[]{entity.getPackageName()};
    }

    @Override
    public void fillValues(ContentValues values, Object object) {
        GiftEntity entity = (GiftEntity) object;
        // Only the click count is written, so other columns in the matched row are left unchanged.
        values.put("clicked", entity.getClickCount());
    }
}
