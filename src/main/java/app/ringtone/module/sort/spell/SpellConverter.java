package app.ringtone.module.sort.spell;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

/**
 * Spells a name in Latin letters for sorting and for the A-Z index: Chinese characters become
 * their pinyin ("张三" gives "zhang san"), accented letters lose their marks, and Latin text stays
 * as it is. Before Android 10, which lacks the transliterator, the text is returned unchanged.
 */
public class SpellConverter {
    private static Transliterator transliterator;

    public static String convert(String text) {
        if (TextUtils.isEmpty(text) || Build.VERSION.SDK_INT < 29) {
            return text;
        }
        try {
            return getTransliterator().transliterate(text);
        } catch (Exception e) {
            return text;
        }
    }

    private static synchronized Transliterator getTransliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
        }
        return transliterator;
    }
}
