/*
 * Filter built from a keyword with optional leading and trailing % wildcards. accept returns true
 * for entities whose name does not match, and for entities with no name.
 */
package com.prisario.appwall.strategy.adv;

import com.prisario.appwall.GiftEntity;
import com.lb.library.Filter;

class NameMatchFilter implements Filter {
    /**
     * 0 is exact, 1 prefix, 2 suffix and 3 contains; only these four values are assigned.
     */
    private final int matchMode;
    private final String pattern;

    NameMatchFilter(String name) {
        String namePart;
        boolean wildcardStart = name.startsWith("%");
        boolean wildcardEnd = name.endsWith("%");
        // Both wildcards together need a length over 1. "%ab%" becomes contains "ab", while a lone
        // "%" falls to the leading case with an empty pattern.
        if (wildcardStart && wildcardEnd && name.length() > 1) {
            this.matchMode = 3;
            namePart = name.substring(1, name.length() - 1);
        } else if (wildcardStart) {
            this.matchMode = 2;
            namePart = name.substring(1);
        } else if (wildcardEnd) {
            this.matchMode = 1;
            namePart = name.substring(0, name.length() - 1);
        } else {
            this.matchMode = 0;
            namePart = name;
        }
        this.pattern = namePart;
    }

    @Override
    public boolean accept(Object item) {
        GiftEntity entity = (GiftEntity) item;
        if (entity.getName() == null) {
            return true;
        }
        boolean matches;
        switch (this.matchMode) {
            case 0:
                matches = entity.getName().equals(this.pattern);
                break;

            case 1:
                matches = entity.getName().startsWith(this.pattern);
                break;

            case 2:
                matches = entity.getName().endsWith(this.pattern);
                break;

            case 3:
                matches = entity.getName().contains(this.pattern);
                break;

            default:
                return true;
        }
        // The result is inverted, so accept rejects matches: pattern "ab" in mode 1 rejects "abc"
        // and accepts "xab".
        return !matches;
    }

}
