package com.prisario.appwall.strategy.adv;

import com.prisario.appwall.GiftEntity;
import com.lb.library.Filter;

/**
 * Rejects entities whose name matches the pattern; a leading or trailing % is a wildcard on that
 * side.
 */
class NameMatchFilter implements Filter {
    private final int matchMode;
    private final String pattern;

    NameMatchFilter(String name) {
        String str;
        boolean z = name.startsWith("%");
        boolean z2 = name.endsWith("%");
        // E.g. "%ab%" gives mode 3 (contains "ab"), "%ab" gives mode 2 (ends with) and "ab%" gives
        // mode 1 (starts with).
        if (z && z2 && name.length() > 1) {
            this.matchMode = 3;
            str = name.substring(1, name.length() - 1);
        } else if (z) {
            this.matchMode = 2;
            str = name.substring(1);
        } else if (z2) {
            this.matchMode = 1;
            str = name.substring(0, name.length() - 1);
        } else {
            this.matchMode = 0;
            str = name;
        }
        this.pattern = str;
    }

    @Override
    public boolean accept(Object item) {
        GiftEntity entity = (GiftEntity) item;
        // Entities without a name are always kept.
        if (entity.getName() == null) {
            return true;
        }
        boolean equals;
        switch (this.matchMode) {
            case 0:
                equals = entity.getName().equals(this.pattern);
                break;

            case 1:
                equals = entity.getName().startsWith(this.pattern);
                break;

            case 2:
                equals = entity.getName().endsWith(this.pattern);
                break;

            case 3:
                equals = entity.getName().contains(this.pattern);
                break;

            default:
                return true;
        }
        // A name match returns false, and anything else returns true.
        return !equals;
    }

}
