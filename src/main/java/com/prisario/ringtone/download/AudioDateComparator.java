/*
 * Orders Audio objects by getDateModified, newest first: for times 200 and 100, compare returns
 * -1, so the audio with 200 sorts ahead. The constructor ignores its manager argument.
 */
package com.prisario.ringtone.download;

import com.prisario.ringtone.entity.Audio;

import java.util.Comparator;

class AudioDateComparator implements Comparator {
    AudioDateComparator(OnlineMusicManager onlineMusicManager) {

    }

    @Override
    public int compare(Object lhs, Object rhs) {
        long time1 = ((Audio) lhs).getDateModified();
        long time2 = ((Audio) rhs).getDateModified();
        if (time1 > time2) {
            return -1;
        } else if (time1 == time2) {
            return 0;
        } else {
            return 1;
        }
    }
}
