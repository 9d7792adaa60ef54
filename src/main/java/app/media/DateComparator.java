/*
 * Orders date strings newest first by reversed case-insensitive comparison. For zero-padded
 * yyyy-MM-dd text, lexical order equals calendar order.
 */
package app.media;

import java.util.Comparator;

class DateComparator implements Comparator<String> {
    @Override
    public int compare(String date1, String date2) {
        // A null on either side counts as equal.
        if (date1 == null || date2 == null) return 0;
        return date2.toLowerCase().compareTo(date1.toLowerCase());
    }

    DateComparator(VideoScanTask videoScanTask) {
        super();
    }
}
