/*
 * Binds one FileItem row of the folder browser: folders show a folder or storage icon, and files
 * show a music row with a menu and a play indicator. bindItem fills the views and, for files,
 * looks up the Audio by path through AudioQueryDao and applies the player's state;
 * FolderTreeAdapter later sends play changes straight to updatePlayState. Clicks go back to the
 * fragment's FileBrowser with the row's position, and the menu button opens ItemMoreDialog.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.FileItem;
import com.prisario.ringtone.view.SimplePlayImage;
import com.prisario.ringtone.view.recycle.RecycleViewHolder;

import app.dialog.ItemMoreDialog;
import app.database.dao.AudioQueryDao;
import app.audio.player.RingtonePlayer;
import app.ringtone.util.RingtoneUtil;

import com.lb.library.ViewUtil;

import tool.audio.cutter.ringtonemaker.R;

class FolderViewHolder2 extends RecycleViewHolder implements View.OnClickListener {
    final FolderFragment fragment;
    private RelativeLayout itemLayout;
    private ImageView treeImage;
    private TextView titleText;
    private TextView sizeText;
    private SimplePlayImage playImage;
    private ImageView menuButton;
    private ImageView listImage;
    /**
     * Assigned only when a non-folder row is bound, to the Audio found for its path, which may be
     * null.
     */
    private Audio currentAudio;
    /**
     * Row index saved by bindItem and passed to FileBrowser.openItem on click.
     */
    private int position;

    FolderViewHolder2(FolderFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        this.treeImage = (ImageView) view.findViewById(R.id.item_tree_img);
        this.titleText = (TextView) view.findViewById(R.id.item_tree_text);
        this.sizeText = (TextView) view.findViewById(R.id.item_size_text);
        this.playImage = (SimplePlayImage) view.findViewById(R.id.item_tree_sing);
        this.menuButton = (ImageView) view.findViewById(R.id.item_tree_menu);
        this.menuButton.setOnClickListener(this);
        this.itemView.setOnClickListener(this);
        this.itemLayout = (RelativeLayout) view.findViewById(R.id.list_item_layout);
        this.listImage = (ImageView) view.findViewById(R.id.list_item_image);
        this.itemLayout.setOnClickListener(this);
    }

    public void bindItem(int i, FileItem fileItem) {
        this.position = i;
        // When the item's selected flag is set, the row shows FileBrowser's storage title, icon
        // and usage text for the path instead of the plain folder name and icon; an empty name
        // shows "Unknown".
        if (!TextUtils.isEmpty(fileItem.file.getName())) {
            this.sizeText.setVisibility(fileItem.selected ? View.VISIBLE : View.GONE);
            this.titleText.setText(fileItem.selected ? this.fragment.folderManager.getStorageTitle(fileItem.file.getPath()) : fileItem.file.getName());
            this.treeImage.setImageResource(fileItem.selected ? this.fragment.folderManager.getIconRes(fileItem.file.getPath()) : R.drawable.ic_folder);
            if (fileItem.selected) {
                this.sizeText.setText(this.fragment.folderManager.getStorageUsage(fileItem.file.getPath()));
            }
        } else {
            this.titleText.setText("Unknown");
        }
        // Folders show the tree icon and hide the menu and the music layout, and files do the
        // reverse. The play indicator starts hidden and the music icon is the default until
        // updatePlayState runs.
        boolean isDirectory = fileItem.file.isDirectory();
        this.menuButton.setVisibility(isDirectory ? View.GONE : View.VISIBLE);
        this.itemLayout.setVisibility(isDirectory ? View.GONE : View.VISIBLE);
        this.treeImage.setVisibility(isDirectory ? View.VISIBLE : View.GONE);
        this.playImage.setVisibility(View.GONE);
        this.listImage.setImageResource(R.drawable.vector_music_icon);
        if (!isDirectory) {
            this.currentAudio = AudioQueryDao.getInstance().findByPath(fileItem.file.getPath());
            // A file with no Audio record keeps its file name and the default icon, and its menu
            // click shows the invalid-file toast.
            if (this.currentAudio != null) {
                this.titleText.setText(this.currentAudio.getFileName());
                RingtonePlayer player = RingtonePlayer.getInstance();
                updatePlayState(this.currentAudio.equals(player.getCurrentAudio()), player.isStopped(), player.isPlaying());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The menu button, the music layout and the row itself each have their own branch. The
        // layout passes false and the whole row passes true as openItem's first argument, both
        // with the last visible position from the fragment's layout manager.
        if (view == this.menuButton) {
            if (this.currentAudio == null) {
                ViewUtil.showToast(this.fragment.activity, Toast.LENGTH_LONG, this.fragment.getString(R.string.invalid_file));
                return;
            }
            // The cast requires the fragment's activity to be a BaseActivity.
            ItemMoreDialog.newInstance(this.currentAudio).show(((BaseActivity) this.fragment.activity).getSupportFragmentManager(), null);
        } else if (view == this.itemLayout) {
            this.fragment.folderManager.openItem(false, this.position, this.fragment.layoutManager.findLastVisibleItemPosition());
        } else {
            this.fragment.folderManager.openItem(true, this.position, this.fragment.layoutManager.findLastVisibleItemPosition());
        }
    }

    /**
     * Callers pass player.isStopped() or the event's isStopped as the second flag. If the row is
     * unselected or that flag is set, it shows the plain icon and no indicator. If it is selected
     * and playing, it shows the pause icon and the animation. If selected but not playing, the
     * indicator shows without motion.
     */
    public void updatePlayState(boolean selected, boolean stopped, boolean playing) {
        if (!selected || stopped) {
            this.listImage.setImageResource(RingtoneUtil.getAudioIconRes(this.currentAudio));
            this.playImage.setVisibility(View.GONE);
        } else if (playing) {
            this.playImage.setVisibility(View.VISIBLE);
            this.playImage.startPlayAnimation();
            this.listImage.setImageResource(R.drawable.vector_main_pause);
            // Returns early so the animation just started is not stopped by the call at the end.
            return;
        } else {
            this.listImage.setImageResource(RingtoneUtil.getAudioIconRes(this.currentAudio));
            this.playImage.setVisibility(View.VISIBLE);
        }
        // Both non-playing branches reach this line, so the indicator only animates while playing.
        this.playImage.stopPlayAnimation();
    }
}
