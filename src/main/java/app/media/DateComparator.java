package app.media;

import java.util.Comparator;

class DateComparator implements Comparator<String> {
    @Override
    public int compare(String arg1, String arg2) {
        if (arg1 == null || arg2 == null) return 0;
        return arg2.toLowerCase().compareTo(arg1.toLowerCase());
    }

    DateComparator(VideoScanTask videoScanTask) {
        super();
    }
}
