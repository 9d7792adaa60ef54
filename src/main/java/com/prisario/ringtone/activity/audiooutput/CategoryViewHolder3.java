/*
 * One row of the category list: it binds a category's cover, name, ringtone count and new badge,
 * and follows that category's download through DownloadManager callbacks. downloadState and the
 * row's widgets move between 0 (download icon shown), 2 (percentage shown) and 3 (download layout
 * hidden, right icon shown). State 3 is saved as a boolean preference keyed by the category name,
 * so rebinding restores it. A click anywhere on the row, including the download area, opens
 * OnlineCategoryActivity for the bound category.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.action.AppHelper;
import app.ringtone.action.Preferences;
import app.audio.image.AudioImageLoader;
import app.download.DownloadListener;
import app.download.DownloadManager;
import app.ringtone.util.RingtoneUtil;

import com.prisario.ringtone.activity.OnlineCategoryActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.download.Category;
import com.lb.library.ViewUtil;

import tool.audio.cutter.ringtonemaker.R;

class CategoryViewHolder3 extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
    private Category category;
    private ImageView coverImage;
    private ImageView downloadIcon;
    private View downloadLayout;
    private int downloadState;
    private TextView countText;
    private TextView nameText;
    final LibraryFragment outer;
    private TextView newBadge;
    private TextView progressText;
    private ImageView rightIcon;

    CategoryViewHolder3(LibraryFragment outer, View view) {
        super(view);
        this.outer = outer;
        this.coverImage = view.findViewById(R.id.category_image);
        this.nameText = view.findViewById(R.id.category_name);
        this.countText = view.findViewById(R.id.music_count);
        this.newBadge = view.findViewById(R.id.new_image);
        this.progressText = view.findViewById(R.id.download_progress);
        this.downloadIcon = view.findViewById(R.id.download_icon);
        view.setOnClickListener(this);
        this.downloadLayout = view.findViewById(R.id.download_layout);
        this.downloadLayout.setOnClickListener(this);
        this.rightIcon = view.findViewById(R.id.icon_right);
    }

    public void bind(Category category) {
        this.category = category;
        // The badge background is rebuilt on each bind as a red rounded rectangle with 8dp
        // corners, converted to pixels for the current screen.
        this.newBadge.setBackground(RingtoneUtil.createRoundRectDrawable((float) RingtoneUtil.dipToPx(this.outer.activity, 8.0f), Color.RED));
        
        AudioImageLoader.loadRoundedWithPlaceholder(this.coverImage, new StringBuilder("file:///android_asset/cover/")
                .append(category.getCoverPath())
                .append(".webp")
                .toString(),
                RingtoneUtil.dipToPx(this.outer.activity, 8.0f));
        
        // Exactly one download uses R.string.ringtone, for example "1 " plus that string; a count
        // of 0 or 5 uses R.string.ringtones.
        if (category.getDownloadMusics().size() != 1) {
            this.countText.setText(category.getDownloadMusics().size() + " " + this.outer.getString(R.string.ringtones));
        } else {
            this.countText.setText(category.getDownloadMusics().size() + " " + this.outer.getString(R.string.ringtone));
        }
        int resourceId = 0;
        // getMultiLanguage names a string resource, and getIdentifier returns 0 when the package
        // has no such resource, so the next line falls back to the raw category name.
        if (category.getMultiLanguage() != null) {
            resourceId = this.outer.getContext().getResources().getIdentifier(category.getMultiLanguage(), "string", ((BaseActivity) this.outer.activity).getPackageName());
        }
        this.nameText.setText(resourceId != 0 ? this.outer.getString(resourceId) : category.getName());
        this.newBadge.setVisibility(category.isNew() ? View.VISIBLE : View.GONE);
        // Only the saved flag is read here, so a row rebound while its download is running shows
        // the download icon until the next onStart or onProgress call puts the percentage back.
        this.downloadState = Preferences.getInstance().getBoolean(this.category.getName()) ? 3 : 0;
        if (this.downloadState == 3) {
            this.downloadLayout.setVisibility(View.GONE);
            this.rightIcon.setVisibility(View.VISIBLE);
        } else {
            this.downloadLayout.setVisibility(View.VISIBLE);
            this.downloadIcon.setVisibility(View.VISIBLE);
            this.rightIcon.setVisibility(View.GONE);
            this.progressText.setVisibility(this.downloadState == 2 ? View.VISIBLE : View.GONE);
        }
        // Registers this holder for events under the bound category's name; each callback below
        // still compares the id with the current category before touching the row.
        DownloadManager.addListener(category.getName(), this);
    }

    @Override
    public void onClick(View view) {
        OnlineCategoryActivity.start(view.getId() == R.id.download_layout ? this.outer.activity : this.outer.activity, this.category);
    }

    @Override
    public void onComplete(String downloadId, int result) {
        // Result 0 marks the category downloaded and saves the flag; result 1 resets the row,
        // clears the flag and shows a network error toast; any other value starts an app update
        // check and leaves the row as it is.
        if (RingtoneUtil.equalsSafe((Object) downloadId, (Object) this.category.getName())) {
            if (result == 0) {
                this.downloadState = 3;
                Preferences.getInstance().putBoolean(this.category.getName(), true);
                this.downloadLayout.setVisibility(View.GONE);
                this.rightIcon.setVisibility(View.VISIBLE);
            } else if (result == 1) {
                this.downloadState = 0;
                this.downloadIcon.setVisibility(View.VISIBLE);
                this.progressText.setVisibility(View.GONE);
                Preferences.getInstance().putBoolean(this.category.getName(), false);
                ViewUtil.showToast(this.outer.activity, R.string.network_request_exception);
            } else {
                AppHelper.checkUpdate(this.outer.activity);
            }
        }
    }

    @Override
    public void onProgress(String downloadId, long downloaded, long total) {
        if (RingtoneUtil.equalsSafe((Object) downloadId, (Object) this.category.getName())) {
            this.downloadState = 2;
            this.downloadLayout.setVisibility(View.VISIBLE);
            this.downloadIcon.setVisibility(View.GONE);
            this.progressText.setVisibility(View.VISIBLE);
            // Float division, then truncation: 512 of 2048 bytes gives 25.0, shown as "25%"; 2047
            // of 2048 gives 99.95, shown as "99%".
            this.progressText.setText(((int) ((((float) downloaded) / ((float) total)) * 100.0f)) + "%");
        }
    }

    @Override
    public void onStart(String downloadId) {
        if (RingtoneUtil.equalsSafe((Object) downloadId, (Object) this.category.getName())) {
            this.downloadState = 2;
            this.downloadIcon.setVisibility(View.GONE);
            this.progressText.setVisibility(View.VISIBLE);
            this.progressText.setText("0%");
        }
    }
}
