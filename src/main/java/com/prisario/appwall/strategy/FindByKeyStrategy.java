package com.prisario.appwall.strategy;

import com.prisario.appwall.GiftEntity;

import java.util.List;

/**
 * Returns the first entity whose id equals the key; a null key returns null.
 */
public class FindByKeyStrategy implements SelectionStrategy {

    private String key;

    public FindByKeyStrategy(String key) {
        this.key = key;
    }

    @Override
    public Object select(List array) {
        if (key != null) {
            for (Object object : array) {
                GiftEntity entity = (GiftEntity) object;
                if (key.equals(entity.getId())) {
                    entity.setIdMatched(true);
                    return entity;
                }
                if (key.equals(entity.getLink())) {
                    // Only marked; nothing is returned for a link match
                    entity.setLinkMatched(true);
                    // A link match does not end the search; entities after it are still checked.
                    continue;
                }
            }
        }
        return null;
    }

}
