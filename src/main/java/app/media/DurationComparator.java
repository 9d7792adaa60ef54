package app.media;

import com.prisario.ringtone.entity.MediaEntity;

import java.util.Comparator;

class DurationComparator implements Comparator<MediaEntity> {
    @Override
    public int compare(MediaEntity arg1, MediaEntity arg2) {
        return arg1.getDateModify() > arg2.getDateModify() ? -1 : arg1.getDateModify() < arg2.getDateModify() ? 1 : 0;
    }

    DurationComparator(VideoScanTask videoScanTask) {
        super();
    }
}
