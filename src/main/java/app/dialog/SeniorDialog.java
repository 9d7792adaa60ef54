/*
 * Lets the user pick one of four uses for a track from a single-choice list and applies it with
 * RingtoneSetter. onCreateView preselects the row that matches the track's current audio type and
 * builds the list. SeniorViewHolder rows write selectedIndex and refresh the adapter. The OK
 * button turns the final index back into a type code.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.util2.RingtoneSetter;

import com.prisario.ringtone.activity.base.ThemedDialogBase;
import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class SeniorDialog extends ThemedDialogBase implements View.OnClickListener {
    private Audio audio;
    /**
     * Package-visible so SeniorViewHolder can write it and read it when binding. It stays at -1
     * until onCreateView runs.
     */
    int selectedIndex = -1;
    List items;
    SeniorAdapter adapter;

    @Override
    public void onClick(View v) {
        // Both buttons dismiss; only OK goes on to apply the choice.
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                // Maps row to code as 0→8, 1→4, 2→2, and anything else, row 3, →1. This mirrors
                // the preselection in onCreateView.
                int type = 8;
                if (selectedIndex == 0) {
                    type = 8;
                } else if (selectedIndex == 1) {
                    type = 4;
                } else if (selectedIndex == 2) {
                    type = 2;
                } else {
                    type = 1;
                }
                RingtoneSetter.setRingtone(this.activity, audio.getId(), type, false);
        }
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
        View view = inflater.inflate(R.layout.dialog_senior, container, false);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(audio.getFileName());
        // Audio type 8 selects row 0, type 4 row 1 and type 2 row 2. Any other value, 1 included,
        // selects row 3.
        if (audio.getAudioType() == 8) {
            selectedIndex = 0;
        } else if (audio.getAudioType() == 4) {
            selectedIndex = 1;
        } else if (audio.getAudioType() == 2) {
            selectedIndex = 2;
        } else {
            selectedIndex = 3;
        }
        items = new ArrayList();
        // The row order must match both index mappings: ringtone, notification, alarm, music.
        items.add(Integer.valueOf(R.string.set_ringtone));
        items.add(Integer.valueOf(R.string.set_notifaction));
        items.add(Integer.valueOf(R.string.set_alarm));
        items.add(Integer.valueOf(R.string.set_music));
        adapter = new SeniorAdapter(this, inflater);
        // Stable ids, which are the positions, go with the notifyDataSetChanged calls made by the
        // rows.
        adapter.setHasStableIds(true);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // The list scrolls vertically and is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
