/*
 * Shows the result of an export: a thumbnail, the duration with the file size, and the path, above
 * a four-column share grid. open passes the path and duration as the "FilePath" and "FileDuration"
 * extras. The grid is built from two parallel resource arrays. A tapped item's title is mapped to
 * an app package: a known package sends the file through ShareUtils.shareToThird, and anything
 * else opens the system chooser in shareMore. play and goHome are empty hooks, and getFileMimeType
 * sets the type used by both share paths.
 */
package com.prisario.ffmpegtrimlib.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.ffmpegtrimlib.R;
import com.prisario.ffmpegtrimlib.util.FfmpegUtil;
import com.prisario.ffmpegtrimlib.util.Utils;
import com.lb.library.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存成功界面
 */
public class ExportSuccessActivity extends AppCompatActivity implements View.OnClickListener{
    protected ImageView mVideoPreview;
    protected String mFilePath;
    /**
     * This list is filled by loadEditItems before the share adapter receives it.
     */
    protected final List mEditItems = new ArrayList<>();

    public static void open(Context activity, String filePath, long duration) {
        Intent intent = new Intent(activity, ExportSuccessActivity.class);
        intent.putExtra("FilePath", filePath);
        intent.putExtra("FileDuration", duration);
        activity.startActivity(intent);
    }

    protected String getFileMimeType() {
        return "video/*";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_activity_export_success);
        CustomToolbarLayout customToolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.attachToActivity(this, getResources().getString(R.string.vt_successfully), R.drawable.vt_vector_back);
        mFilePath = getIntent().getStringExtra("FilePath");
        // A missing duration extra reads as 0.
        long mFileDuration = getIntent().getLongExtra("FileDuration",0);

        findViewById(R.id.rl_video).setOnClickListener(this);
        findViewById(R.id.trim_btn).setOnClickListener(this);
        findViewById(R.id.go_home).setOnClickListener(this);
        mVideoPreview = findViewById(R.id.murge_video_preview);
        // Glide loads the file from its path at a 200×200 target size for the preview.
        Glide.with(getApplicationContext())
                .load(mFilePath)
                .override(200, 200)
                .into(mVideoPreview);

        TextView tv_size = (TextView) findViewById(R.id.video_size);
        // The duration is shown in "mm:ss.S" form followed by the file size in parentheses.
        tv_size.setText(FfmpegUtil.format(mFileDuration,"mm:ss.S") + "(" +Utils.getAutoFileOrFilesSize(mFilePath) + ")");
        TextView tv_path = (TextView) findViewById(R.id.video_path);
        tv_path.setText(mFilePath);

        // The items are loaded before the adapter is constructed, so the grid starts with its full
        // contents.
        loadEditItems();

        RecyclerView shareRecycler = (RecyclerView) findViewById(R.id.share_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        shareRecycler.setLayoutManager(layoutManager);
        ShareAdapter mShareAdapter = new ShareAdapter(this, mEditItems);
        shareRecycler.setAdapter(mShareAdapter);
        mShareAdapter.setOnItemClickListener(new ShareAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, EditItem item) {
                // With no path there is nothing to share, so the tap is ignored.
                if(TextUtils.isEmpty(mFilePath)){
                    return;
                }
                // Sharing proceeds only when ViewUtil.isClickAllowed returns true.
                if(ViewUtil.isClickAllowed()){
                    // Titles not matched in getSharePackageName come back as "" and fall through
                    // to shareMore.
                    String packageName = getSharePackageName(item.getTitle());
                    if (TextUtils.isEmpty(packageName)) {
                        shareMore();
                    } else {
                        ShareUtils.shareToThird(ExportSuccessActivity.this, getFileMimeType(), packageName, mFilePath);
                    }
                }
            }
        });
    }

    protected String getSharePackageName(String appName){
        String packageName="";
        // The match is exact and case-sensitive on English titles, with no default branch, so
        // every other title returns "". A null title throws here.
        switch (appName){
            case "Youtube":
                packageName = "com.google.android.youtube";
                break;
            case "Whatsapp":
                packageName = "com.whatsapp";
                break;
            case "Facebook":
                packageName = "com.facebook.katana";
                break;
            case "Twitter":
                packageName = "com.twitter.android";
                break;
            case "Instagram":
                packageName = "com.instagram.android";
                break;
            case "Messenger":
                packageName = "com.facebook.orca";
                break;
            case "Gmail":
                packageName = "com.google.android.gm";
                break;
        }
        return packageName;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The preview area and the trim button both route to the play hook.
        if (id == R.id.rl_video || id == R.id.trim_btn) {
            play();
        } else if (id == R.id.go_home) {
            goHome();
        }
    }

    public void goHome() {
    }

    public void play() {
    }

    protected void loadEditItems(){
        // share_name and share_icon are read as parallel arrays by index, so share_icon must have
        // at least as many entries. getIdentifier returns 0 for a name with no matching drawable.
        String tempStrings[] = getResources().getStringArray(R.array.share_name);
        String tempDrawables[] = getResources().getStringArray(R.array.share_icon);
        for (int i = 0; i < tempStrings.length; i++) {
            int drawable = getResources().getIdentifier(tempDrawables[i], "drawable",
                    getPackageName());
            // The "Share" entry gets the localized label instead. That label no longer matches any
            // case in getSharePackageName, so tapping it opens shareMore.
            if ("Share".equals(tempStrings[i])) {
                mEditItems.add(new EditItem(getResources().getString(R.string.vt_share),
                        drawable));
            } else {
                mEditItems.add(new EditItem(tempStrings[i], drawable));
            }
        }
    }

    /**
     * 系统更多分享
     */
    protected void shareMore() {
        File file = new File(mFilePath);
        Uri uri;
        // API 24 and above share a content URI from FileProvider under the authority packageName +
        // ".fileprovider"; older versions use a file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(getFileMimeType());
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.vt_share_to));
        intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.vt_share_to));
        // FLAG_ACTIVITY_NEW_TASK is set on the inner send intent, not on the chooser.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser's title is read back from the EXTRA_TITLE just set, so it matches the
        // subject.
        startActivity(Intent.createChooser(intent, intent.getStringExtra(Intent.EXTRA_TITLE)));
    }
}
