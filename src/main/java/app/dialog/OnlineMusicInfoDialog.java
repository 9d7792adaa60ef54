/*
 * Shows attribution for an online track: an artist link and a license link, each built as an HTML
 * anchor from fields of the Audio in its arguments. A missing Audio falls back to
 * Audio.createUnknown. The window gets a rounded-corner background in the base dialog's color and
 * asks for half width.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ringtone.util.RingtoneUtil;
import app.util.Helpers;

import com.prisario.ringtone.activity.base.ThemedDialogBase;
import com.prisario.ringtone.entity.Audio;

import tool.audio.cutter.ringtonemaker.R;

public class OnlineMusicInfoDialog extends ThemedDialogBase implements View.OnClickListener {
    private Audio audio;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected float getWidthRatio() {
        return 0.5f;
    }

    @Override
    protected Drawable createWindowBackground() {
        // The cast assumes the base class returns a ColorDrawable. Its color is reused, so the
        // rounded shape keeps the themed fill, with a 5 dp corner radius converted to pixels.
        int color = ((ColorDrawable) super.createWindowBackground()).getColor();
        return RingtoneUtil.createRoundRectDrawable((float) RingtoneUtil.dipToPx(activity, 5.0f), color);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            audio = bundle.getParcelable("audio");
        }
        if (audio == null) {
            audio = Audio.createUnknown();
        }
        View view = inflater.inflate(R.layout.dialog_online_music_info, container, false);
        // With no artist, the whole author row is hidden rather than showing an empty link.
        if (TextUtils.isEmpty(audio.getArtist())) {
            view.findViewById(R.id.author_content).setVisibility(View.GONE);
        } else {
            TextView authorTV = (TextView) view.findViewById(R.id.author_tv);
            // Built as <a href="thumbnail">artist</a> and rendered by Html.fromHtml.
            // LinkMovementMethod is what makes the anchor tappable.
            String authorContent = Helpers.newBuilder("<a href=\"").append(audio.getThumbnail()).append("\">").append(audio.getArtist()).append("</a>").toString();
            authorTV.setMovementMethod(LinkMovementMethod.getInstance());
            authorTV.setText(Html.fromHtml(authorContent));
        }
        TextView licenseTV = (TextView) view.findViewById(R.id.license_tv);
        // The license row is always shown: the composer field is its link target and the genre
        // field its visible text.
        String licenseContent = Helpers.newBuilder("<a href=\"").append(audio.getComposer()).append("\">").append(audio.getGenre()).append("</a>").toString();
        licenseTV.setMovementMethod(LinkMovementMethod.getInstance());
        licenseTV.setText(Html.fromHtml(licenseContent));
        return view;
    }
}
