/*
 * One row of the online category list, showing a cover, a localized name, a ringtone count, a new
 * badge and a per-category download state. bind fills the views, reads a saved flag keyed by the
 * category name, and registers the holder with DownloadManager under that name. onStart,
 * onProgress and onComplete ignore any event whose path differs from that name. In the shown code
 * downloadState takes 0 (not downloaded), 2 (in progress) or 3 (done). Either click target opens
 * the category screen.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadListener;
import app.download.DownloadManager;
import app.ringtone.action.AppHelper;
import app.ringtone.action.Preferences;
import app.audio.image.AudioImageLoader;
import app.ringtone.util.RingtoneUtil;

import com.prisario.ringtone.activity.OnlineCategoryActivity;
import com.prisario.ringtone.activity.OnlineMusicActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.download.Category;

import com.lb.library.ViewUtil;

import tool.audio.cutter.ringtonemaker.R;

class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
    final OnlineCategoryFragment parent;
    private Category category;
    private ImageView coverImage;
    private TextView nameView;
    private TextView countView;
    private TextView newBadge;
    private TextView progressView;
    private ImageView downloadIcon;
    private View downloadLayout;
    private ImageView rightIcon;
    /**
     * bind sets this only to 0 or 3; the value 2 comes only from the onStart and onProgress
     * callbacks.
     */
    private int downloadState;

    public void bind(Category category) {
        this.category = category;
        // Red rounded badge with an 8 dp corner radius, rebuilt on each bind.
        newBadge.setBackground(RingtoneUtil.createRoundRectDrawable((float) RingtoneUtil.dipToPx(parent.activity, 8.0F), Color.RED));
        // Loads the cover from the app assets at cover/<coverPath>.webp, rounded to 8 dp.
        AudioImageLoader.loadRoundedWithPlaceholder(coverImage, "file:///android_asset/cover/" + category.getCoverPath() + ".webp", RingtoneUtil.dipToPx(parent.activity, 8.0F));
        // A count of 1 uses the singular string; 0 or 5 use the plural, for example "5 ringtones".
        if (category.getDownloadMusics().size() == 1) {
            countView.setText(category.getDownloadMusics().size() + " " + parent.getString(R.string.ringtone));
        } else {
            countView.setText(category.getDownloadMusics().size() + " " + parent.getString(R.string.ringtones));
        }
        // The multi-language value is a string resource name looked up in the app package. A
        // result of 0, because the name is missing or not found, falls back to the raw category
        // name.
        int id = 0;
        if (category.getMultiLanguage() != null) {
            id = parent.getContext().getResources().getIdentifier(category.getMultiLanguage(), "string", ((BaseActivity) parent.activity).getPackageName());
        }
        nameView.setText(id == 0 ? category.getName() : parent.getString(id));
        newBadge.setVisibility(category.isNew() ? View.VISIBLE : View.GONE);
        // The saved boolean keyed by the category name decides whether the row shows as finished.
        downloadState = Preferences.getInstance().getBoolean(this.category.getName()) ? 3 : 0;

        if (downloadState == 3) {
            downloadLayout.setVisibility(View.GONE);
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            downloadLayout.setVisibility(View.VISIBLE);
            downloadIcon.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.GONE);
            // Here the state is 0, so the progress text stays hidden.
            progressView.setVisibility(downloadState == 2 ? View.VISIBLE : View.GONE);
        }
        // Registered under the category name, which the callbacks then compare against.
        DownloadManager.addListener(category.getName(), this);
    }


    @Override
    public void onComplete(String path, int result) {
        if (!RingtoneUtil.equalsSafe(path, category.getName())) {
            return;
        }
        if (result == 0) {
            downloadState = 3;
            Preferences.getInstance().putBoolean(category.getName(), true);
            downloadLayout.setVisibility(View.GONE);
            rightIcon.setVisibility(View.VISIBLE);
            if (path.equals("Most Download")) {
                ((OnlineMusicActivity) parent.activity).setCategory(category);
            }
        } else if (result == 1) {
            downloadState = 0;
            downloadIcon.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            Preferences.getInstance().putBoolean(category.getName(), false);
            ViewUtil.showToast(parent.activity, R.string.network_request_exception);
        } else {
            AppHelper.checkUpdate(parent.activity);
        }
    }

    public CategoryViewHolder(OnlineCategoryFragment caller, View itemView) {
        super(itemView);
        this.parent = caller;
        this.coverImage = itemView.findViewById(R.id.category_image);
        this.nameView = itemView.findViewById(R.id.category_name);
        this.countView = itemView.findViewById(R.id.music_count);
        this.newBadge = itemView.findViewById(R.id.new_image);
        this.progressView = itemView.findViewById(R.id.download_progress);
        this.downloadIcon = itemView.findViewById(R.id.download_icon);
        itemView.setOnClickListener(this);
        downloadLayout = itemView.findViewById(R.id.download_layout);
        downloadLayout.setOnClickListener(this);
        rightIcon = itemView.findViewById(R.id.icon_right);
    }

    @Override
    public void onProgress(String path, long totle, long current) {
        if (!RingtoneUtil.equalsSafe(path, category.getName())) {
            return;
        }
        // Marks the row as in progress and swaps the download icon for the percentage text.
        downloadState = 2;
        downloadLayout.setVisibility(View.VISIBLE);
        downloadIcon.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        progressView.setText((int) ((float) totle / current * 100) + "%");
    }

    @Override
    public void onStart(String path) {
        // Resets the text to "0%" for the matching category only.
        if (!RingtoneUtil.equalsSafe(path, category.getName())) {
            return;
        }
        downloadState = 2;
        downloadIcon.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        progressView.setText("0%");
    }

    /**
     * Both the row and the download area open the category screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_layout) {
            OnlineCategoryActivity.start(parent.activity, category);
        } else {
            OnlineCategoryActivity.start(parent.activity, category);
        }
    }
}
