/*
 * Groups attribute resource ids into int arrays. Most are literal numbers, while secondIds names
 * its entries through R.attr so they resolve at build time. When such an array is given to
 * obtainStyledAttributes, values come back indexed by position, so reordering entries shifts every
 * index read against it.
 */
package ringtone.attrs;

import tool.audio.cutter.ringtonemaker.R;

public final class AttrIds {
    public static final int[] firstIds = {2130969558, 2130969559};
    /**
     * ContactLetterSlideBar's attributes. The numbers of the original build (0x7f0400eb,
     * 0x7f040335..0x7f04033b) can't be pinned with aapt, which puts attrs in type 0x01, so the
     * array names them.
     */
    public static final int[] secondIds = {R.attr.letterTextSize, R.attr.slideBubbleRadius, R.attr.slideItemHeight,
            R.attr.slideSelectBubbleColor, R.attr.slideSelectTextColor, R.attr.slideUnselectBubbleColor,
            R.attr.slideUnselectTextColor};
    public static final int[] thirdIds = {2130968843, 2130968844, 2130968845, 2130968846, 2130968847};
    public static final int[] fourthIds = {2130969073, 2130969369, 2130969401, 2130969639};
    public static final int[] fifthIds = {2130968681, 2130968683, 2130969323, 2130969602, 2130969603};
    /**
     * Holds 45 consecutive numbers from 2130969416 through 2130969460, so an entry's index equals
     * its value minus 2130969416.
     */
    public static final int[] longIds = {2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422,
            2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431,
            2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440,
            2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449,
            2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458,
            2130969459, 2130969460};
    public static final int[] shortIds = {2130969413, 2130969414};
}
