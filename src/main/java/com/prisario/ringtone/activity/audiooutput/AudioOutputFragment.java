/*
 * Fragment that lists the output audios of one type and handles selecting, sharing and deleting
 * them. It loads rows in the background from AudioQueryDao, using the "type" argument, and counts
 * how many are selectable. Those are rows with state 0, or state 2 that are not the render queue's
 * current audio. Row clicks arrive through onSelectionChanged, which keeps selectedAudios, the
 * select-all checkbox and the count and size labels in step. It also tells the host
 * AudioOutputActivity the selected count. Player and render-queue callbacks are turned into
 * adapter row updates. Listeners are registered in onViewCreated and removed in onDestroy.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.activity.AudioOutputActivity;
import com.prisario.ringtone.activity.base.AudioEditCallback;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.base.ThemedFragmentBase;
import com.prisario.ringtone.activity.empty.EmptyView;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.AudioSelectListener;
import com.lb.library.ViewUtil;

import app.dialog.DeleteDialog;
import app.ringtone.action.AppHelper;
import app.database.dao.AudioQueryDao;
import app.audio.player.RingtonePlayer;
import app.ringtone.render.task.RenderListener;
import app.ringtone.render.task.RenderQueue;
import app.ringtone.util.RingtoneUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class AudioOutputFragment extends ThemedFragmentBase implements AudioEditCallback, RenderListener, AudioSelectListener, View.OnClickListener {
    private AudioOutputAdapter adapter;
    private EmptyView emptyView;
    /**
     * Number of selectable rows counted at load time; onSelectionChanged compares the selection
     * size against it to switch the select-all checkbox on.
     */
    private int audioCount = 0;
    private TextView selectCountText;
    private TextView selectSizeText;
    private View selectLayout;
    /**
     * Created lazily in onSelectionChanged as an ArrayList, which is the only assignment, so the
     * ArrayList cast in showRingtoneDialog holds; it stays null until the first selection change.
     */
    private List selectedAudios;
    private ImageView selectCheckbox;
    /**
     * Row count taken when the delete dialog opens, and reduced by removeSelected to build the
     * "0/N" label after a deletion.
     */
    private int totalCount;
    private int type = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_output;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.type = bundle.getInt("type", this.type);
        }
        view.findViewById(R.id.recyclerview_layout).setBackgroundColor(Color.TRANSPARENT);
        selectLayout = view.findViewById(R.id.select_layout);
        selectCountText = view.findViewById(R.id.select_count);
        selectSizeText = view.findViewById(R.id.select_size);
        selectSizeText = view.findViewById(R.id.select_size);
        selectCheckbox = view.findViewById(R.id.select_checkbox);
        selectCheckbox.setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        adapter = new AudioOutputAdapter(this, inflater);
        recyclerView.setAdapter(adapter);

        emptyView = new EmptyView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyView.setImageResource(R.drawable.ringtone_empty);
        emptyView.setText2(getString(R.string.music_null));
        // The current player audio is marked as focused before the listeners are added, so the
        // list starts in step with playback.
        refreshTheme();
        Audio currentAudio = RingtonePlayer.getInstance().getCurrentAudio();
        adapter.setPlayingAudio(currentAudio);
        RingtonePlayer.getInstance().addListener(this);
        RenderQueue.getInstance().addListener(this);
    }

    public void showRingtoneDialog() {
        if (selectedAudios == null || selectedAudios.size() == 0) {
            ViewUtil.showToast(this.activity, R.string.please_choose_audio);
            return;
        }
        // totalCount must be captured here, because removeSelected subtracts from it after the
        // dialog finishes.
        totalCount = adapter.getItemCount();
        ArrayList audios = (ArrayList) selectedAudios;
        DeleteDialog dialog = new DeleteDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("audioList", audios);
        dialog.setArguments(bundle);
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
    }

    public void removeSelected() {
        if (selectedAudios != null) {
            // For example, 8 rows with 3 selected leave totalCount at 5 and the label "0/5"; when
            // it reaches 0, select mode is left.
            totalCount -= selectedAudios.size();
            selectedAudios.clear();
            // selectAllItems(false) still calls onSelectionChanged for each selectable row, which
            // rewrites the labels, so the labels set below overwrite them.
            selectAllItems(false);
        }
        ((AudioOutputActivity) activity).updateSelectedCount(0);
        if (totalCount == 0) {
            ((AudioOutputActivity) activity).setSelectMode(false);
        }
        selectCountText.setText(new StringBuilder().append("0/").append(totalCount).toString());
        selectSizeText.setText(new StringBuilder().append("0 B ").append(getString(R.string.selectd)).toString());
    }

    public void shareSelected() {
        if (selectedAudios == null || selectedAudios.size() == 0) {
            ViewUtil.showToast(this.activity, R.string.please_choose_audio);
        } else if (selectedAudios.size() == 1) {
            AppHelper.shareAudio(this.activity, (Audio) selectedAudios.get(0));
        } else {
            Context context = this.activity;
            List audios = selectedAudios;
            try {
                Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                ArrayList<Uri> uris = new ArrayList<>();
                for (Audio audio : (List<Audio>) audios) {
                    Uri uri = null;
                    // From Nougat on, a FileProvider content URI is built using the provider
                    // authority in the string resource; if that yields null, or on older releases,
                    // a plain file URI is used.
                    if (RingtoneUtil.isNougatOrLater()) {
                        File file = new File(audio.getData());
                        uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
                    }
                    if (uri == null) {
                        uri = Uri.fromFile(new File(audio.getData()));
                    }
                    uris.add(uri);
                    // at most 9 files are shared at once
                    if (uris.size() >= 9) {
                        break;
                    }
                }
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                intent.setType("audio/*");
                // Any failure while building or starting the share intent, such as a file outside
                // the provider's paths, ends in the share-failed toast.
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
            } catch (Exception e) {
                ViewUtil.showToast(context, Toast.LENGTH_SHORT, context.getResources().getString(R.string.share_failed));
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        // The count is rebuilt on every load, so rows whose state changed since the last load are
        // counted afresh.
        audioCount = 0;
        List list = (List) result;
        Audio audio;
        if (selectedAudios != null && selectedAudios.size() > 0) {
            for (Iterator it = list.iterator(); it.hasNext(); ) {
                audio = (Audio) it.next();
                if (selectedAudios.contains(audio)) {
                    // Audios still in the selection get a play count of 1, the same value
                    // selectAllItems writes for selected rows, so they come back shown as selected
                    // after a reload.
                    audio.setPlayCount(1);
                }
                if (audio.getState() == 0 || (audio.getState() == 2 && !RenderQueue.getInstance().getCurrentAudio().equals(audio))) {
                    audioCount++;
                }
            }
        } else {
            for (Iterator it2 = list.iterator(); it2.hasNext(); ) {
                audio = (Audio) it2.next();
                if (audio.getState() == 0 || (audio.getState() == 2 && !RenderQueue.getInstance().getCurrentAudio().equals(audio))) {
                    audioCount++;
                }
            }
        }
        // setAudios fully rebinds the list, so the play counts set above take effect in this pass.
        adapter.setAudios(list);
        if (adapter.getItemCount() == 0) {
            emptyView.show();
            // The host menu is refreshed only when this fragment is the visible page; on an empty
            // list onCreateOptionsMenu leaves the menu empty.
            if (((AudioOutputActivity) activity).getCurrentFragment() == this) {
                ((AudioOutputActivity) activity).refreshMenu();
            }
            selectLayout.setVisibility(View.GONE);
        } else {
            if (((AudioOutputActivity) activity).getCurrentFragment() == this) {
                ((AudioOutputActivity) activity).updateToolbarMenu();
                ((AudioOutputActivity) activity).updateSelectedCount(this.selectedAudios != null ? this.selectedAudios.size() : 0);
            }
            emptyView.hide();
        }
    }

    @Override
    public void onRangeChanged(int duration, int progress) {
        // The range update is applied to the player's current audio, and it becomes a
        // duration/progress payload on that row if the row is listed.
        RingtonePlayer mp3 = RingtonePlayer.getInstance();
        adapter.setItemDownload(mp3.getCurrentAudio(), duration, progress);
    }

    @Override
    public void onPrepare(Audio audio) {
    }

    @Override
    public void onEnabledChanged(boolean playing) {
        RingtonePlayer mp3 = RingtonePlayer.getInstance();
        adapter.updateItemState(mp3.getCurrentAudio(), mp3.isStopped(), playing);
    }

    @Override
    public void onSelectionChanged(boolean isSelected, Audio audio, boolean selectOne) {
        if (selectedAudios == null) {
            selectedAudios = new ArrayList();
        }
        if (isSelected) {
            if (!selectedAudios.contains(audio)) {
                selectedAudios.add(audio);
                // The checkbox turns on only for single-row selections that complete the set. For
                // example, with 3 selectable rows, the third single selection brings the size to 3
                // and checks it. selectAllItems passes false here and sets the checkbox itself.
                if (selectOne && selectedAudios.size() == audioCount) {
                    selectCheckbox.setSelected(true);
                }
            }
        } else {
            selectedAudios.remove(audio);
            // Any deselection clears the select-all checkbox, even if other rows remain selected.
            selectCheckbox.setSelected(false);
        }
        // The byte total is the sum of the selected audios' sizes, recomputed from scratch on each
        // change; an empty selection shows "0 B" instead of a formatted size.
        long size = 0;
        for (Audio selected : (List<Audio>) selectedAudios) {
            size += selected.getSize();
        }
        ((AudioOutputActivity) activity).updateSelectedCount(selectedAudios.size());
        selectCountText.setText(selectedAudios.size() + "/" + adapter.getItemCount());
        selectSizeText.setText((selectedAudios.size() == 0 ? "0 B" : AppHelper.formatFileSize(this.activity, size)) + " " + getString(R.string.selectd));
    }

    @Override
    public void onAudioSelected(Audio audio) {
        adapter.setPlayingAudio(audio);
    }

    @Override
    public void onProgress(Audio audio, int progress) {
        adapter.setItemProgress(audio, progress);
    }

    @Override
    protected Object loadInBackground(Object param) {
        return AudioQueryDao.getInstance().findByOutputType(this.type);
    }

    @Override
    public void onError(Audio audio, int errorCode) {
    }

    /**
     * Only selectable rows change. Each goes through onSelectionChanged so the list and labels
     * stay in step, then a single full refresh follows. selectOne is false, so the checkbox is not
     * switched on along the way.
     */
    public void selectAllItems(boolean selected) {
        for (Audio audio : (List<Audio>) adapter.getAudios()) {
            if (audio.getState() == 0 || (audio.getState() == 2 && !RenderQueue.getInstance().getCurrentAudio().equals(audio))) {
                audio.setPlayCount(selected ? 1 : 0);
                onSelectionChanged(selected, audio, false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setSelectMode(boolean isSelect) {
        if (isSelect) {
            if (adapter.getItemCount() > 0) {
                selectLayout.setVisibility(View.VISIBLE);
            }
            selectCountText.setText(new StringBuilder().append("0/").append(adapter.getItemCount()).toString());
            selectSizeText.setText(new StringBuilder().append("0 B ").append(getString(R.string.selectd)).toString());
        } else {
            selectLayout.setVisibility(View.GONE);
        }
        adapter.setSelectAll(isSelect);
    }

    @Override
    public void onCancelled(Audio audio) {
        // The denominator is the row count minus one, floored at 0. For example, 4 rows with 2
        // selected show "2/3", and an empty list shows "0/0".
        selectCountText.setText((this.selectedAudios == null ? 0 : this.selectedAudios.size()) + "/" + Math.max(0, adapter.getItemCount() - 1));
    }

    @Override
    public void onThemeChanged() {
        refreshTheme();
    }

    @Override
    public void onComplete(Audio audio) {
        selectCheckbox.setSelected(false);
    }

    @Override
    public void onAudioUpdate(Audio audio) {
        if (adapter != null) {
            // Only the stored index changes and no row is redrawn; the next setPlayingAudio clears
            // that row before focusing its new one.
            adapter.playingIndex = adapter.getAudios().indexOf(audio);
        }
    }

    public void clearSelection() {
        if (selectedAudios != null) {
            selectedAudios.clear();
            // The list is emptied before selectAllItems(false), so the removals it triggers in
            // onSelectionChanged find nothing left and only refresh the labels.
            selectAllItems(false);
        }
        ((AudioOutputActivity) activity).updateSelectedCount(0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.select_checkbox) {
            // The checkbox state is flipped first, so selectAllItems receives the new value.
            selectCheckbox.setSelected(!selectCheckbox.isSelected());
            selectAllItems(selectCheckbox.isSelected());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.clear();
        // With no rows the menu stays empty. Before the view is created the adapter is null, and
        // the normal menu is inflated.
        if (adapter != null && adapter.getItemCount() == 0) {
            menu.clear();
            return;
        }
        menuInflater.inflate(R.menu.menu_activity_audio_output_normal, menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both listeners must be removed here, because the singletons would otherwise keep calling
        // into a destroyed fragment.
        RingtonePlayer.getInstance().removeListener(this);
        RenderQueue.getInstance().removeListener(this);
    }
}
