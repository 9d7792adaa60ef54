/*
 * Orders media entities by modification time, most recent first.
 */
package app.media;

import com.prisario.ringtone.entity.MediaEntity;

import java.util.Comparator;

class DurationComparator implements Comparator<MediaEntity> {
    @Override
    public int compare(MediaEntity entity1, MediaEntity entity2) {
        // Uses > and < rather than subtraction, so large long values cannot overflow. For example,
        // 200 versus 100 gives -1, putting 200 first.
        return entity1.getDateModify() > entity2.getDateModify() ? -1 : entity1.getDateModify() < entity2.getDateModify() ? 1 : 0;
    }

    DurationComparator(VideoScanTask videoScanTask) {
        super();
    }
}
