package app.ringtone.util2;

/**
 * Video files that Android's players can't open, left out of the video list.
 */
public class ExcludedSuffixes {
    public static final String[] suffixes = {".rm", ".rmvb", ".flv", ".wmv"};
}
