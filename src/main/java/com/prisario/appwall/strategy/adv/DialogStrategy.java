/*
 * Picks the dialog entity: the first candidate whose dialog counter is below the configured show
 * count. There is no round reset, so once every candidate has reached the count, select returns
 * null. Its own collect puts the slot entity first and limits how many entries are examined.
 */
package com.prisario.appwall.strategy.adv;

import app.ringtone.util.RingtoneUtil;
import com.prisario.adv.AdImageLoader;
import com.prisario.adv.request.AdConfig;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.GiftUtils;
import com.lb.library.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DialogStrategy extends BaseStrategy {

    private final boolean countImpressions;

    public DialogStrategy(boolean countImpressions) {
        this.countImpressions = countImpressions;
    }

    @Override
    public Object select(List array) {
        if (!AdConfig.isEnabled()) {
            return null;
        }
        int times = AdImageLoader.getShowTimes("dialog");
        if (times == 0 || !AdImageLoader.isReady()) {
            return null;
        }
        List entities = collect(array, AdImageLoader.getPosition("dialog"), AdImageLoader.getCount("dialog"));
        if (entities.isEmpty()) {
            return null;
        }
        GiftEntity entity = null;
        Iterator it = entities.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            // First entity still under the limit
            if (((GiftEntity) obj).getDialogTimes() < times) {
                // With countImpressions false, the entity is returned without touching its counter
                // or notifying GiftManager.
                if (countImpressions) {
                    ((GiftEntity) obj).setDialogTimes(((GiftEntity) obj).getDialogTimes() + 1);
                    ThreadUtil.getExecutor().execute(new DialogShowTask(this, (GiftEntity) obj));
                }
                entity = (GiftEntity) obj;
                break;
            }
        }
        return entity;
    }

    @Override
    protected List collect(List array, int position, int count) {
        if (count < 0) {
            count = 1000;
        }
        List<GiftEntity> result = new ArrayList<>();
        LinkedList candidates = new LinkedList(array);
        if (!RingtoneUtil.isIndexOutOfRange(array, position)) {
            // The entity at index position is moved to the front, so position 2 in [A, B, C, D]
            // gives [C, A, B, D].
            candidates.add(0, candidates.remove(position));
        }
        // count limits the entries examined, not the results kept. Count 3 over [C, A, B, D] looks
        // only at C, A and B, even if some of them are dropped.
        int candidateCount = Math.min(count, candidates.size());
        for (int i = 0; i < candidateCount; i++) {
            GiftEntity entity = (GiftEntity) candidates.get(i);
            if (!entity.isHidden() && GiftUtils.isExpired(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

}
