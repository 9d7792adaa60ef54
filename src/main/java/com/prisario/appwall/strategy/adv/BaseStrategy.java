/*
 * Shared base for the slot strategies; collect builds the ordered candidate list that subclass
 * select methods pick from.
 */
package com.prisario.appwall.strategy.adv;

import app.ringtone.util.RingtoneUtil;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.strategy.SelectionStrategy;
import com.prisario.appwall.util.GiftUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the location strategies; collects the candidate entities.
 */
public abstract class BaseStrategy implements SelectionStrategy {

    /**
     * @param array    原数组
     * @param position 广告位序号
     * @param count    获取的广告数量
     */
    protected List collect(List array, int position, int count) {
        // A negative count means no real limit and is replaced by a cap of 1000.
        if (count < 0) {
            count = 1000;
        }
        List<GiftEntity> result = new ArrayList<GiftEntity>();
        // The entity at list index position goes first when that index is in range, it is not
        // hidden and GiftUtils.isExpired accepts it.
        if (!RingtoneUtil.isIndexOutOfRange(array, position)) {
            GiftEntity entity = (GiftEntity) array.get(position);
            if (!entity.isHidden() && GiftUtils.isExpired(entity)) {
                result.add(entity);
                if (result.size() >= count) {
                    return result;
                }
            }
        }
        // This pass skips entities whose own getPosition() equals position. For example, count 2,
        // position 1 and eligible [A(0), B(1), C(2)] give [B, A].
        for (Object obj : array) {
            GiftEntity entity2 = (GiftEntity) obj;
            if (entity2.getPosition() != position && !entity2.isHidden() && GiftUtils.isExpired(entity2)) {
                result.add(entity2);
                if (result.size() >= count) {
                    break;
                }
            }
        }
        return result;
    }

}
