/*
 * Callback contract for an audio list screen: it reports whether it is enabled, its selection mode
 * and an audio's index, and it receives loaded data, audio changes and drawn colors.
 */
package app.audio.callback;

import android.graphics.drawable.Drawable;

import com.prisario.ringtone.entity.MediaEntity;

import java.util.List;
import java.util.Map;

public interface AudioListener {

    boolean isEnabled();

    void onDataLoaded(List datas, Map stringBuilderMap, String searchKey);

    void onAudioChanged(MediaEntity audio);

    int indexOf(MediaEntity audio);

    void onAudioDrawn(MediaEntity audio, int[] primaryColor, Drawable surfaceBg);

    /**
     * The selection mode: "type_single" or "type_multiple".
     */
    String getOperationType();
}
