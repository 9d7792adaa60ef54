/*
 * Builds and launches a video compression screen that reuses the trim screen's base behaviour. The
 * static helpers pack the source paths, an output path and the total duration into an Intent. They
 * then start the screen either for a result from an Activity with a request code, or plainly from
 * a Context. Once running, the screen supplies its own layout through setContentViewEx. In
 * initView it binds resolution, quality and size views on top of whatever the base class binds.
 */
package com.prisario.ffmpegtrimlib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prisario.ffmpegtrimlib.R;

import java.util.ArrayList;

public class CompressActivity extends TrimActivity {

    protected View mResolutionLayout;

    protected TextView mResolutionText;

    protected View mQualityLayout;

    protected TextView mQualityText;

    protected TextView mOriginalResolution;

    protected TextView mOriginalSize;

    protected TextView mTargetSize;

    /**
     * A single path is wrapped in a one-element list, so both getTrimIntent overloads write the
     * same "origin_path_list" extra shape for the receiving screen to read.
     */
    public static Intent getTrimIntent(Context mContext, String originPath, String resultPath, long originTotalTime) {
        Intent intent = new Intent(mContext, CompressActivity.class);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(originPath);
        intent.putStringArrayListExtra("origin_path_list", arrayList);
        intent.putExtra("result_path", resultPath);
        intent.putExtra("origin_total_time", originTotalTime);
        return intent;
    }

    /**
     * The caller's list is stored under the same key as the single-path overload, so the list's
     * elements are expected to be Strings.
     */
    public static Intent getTrimIntent(Context mContext, ArrayList originPathList, String resultPath, long originTotalTime) {
        Intent intent = new Intent(mContext, CompressActivity.class);
        intent.putStringArrayListExtra("origin_path_list", originPathList);
        intent.putExtra("result_path", resultPath);
        intent.putExtra("origin_total_time", originTotalTime);
        return intent;
    }

    /**
     * Going through startActivityForResult delivers the outcome back to fromActivity under
     * requestCode.
     */
    public static void openCompress(Activity fromActivity, String originPath, String resultPath, long originTotalTime, int requestCode) {
        fromActivity.startActivityForResult(getTrimIntent(fromActivity, originPath, resultPath, originTotalTime), requestCode);
    }

    public static void openCompress(Activity fromActivity, ArrayList<String> originPathList, String resultPath, long originTotalTime, int requestCode) {
        fromActivity.startActivityForResult(getTrimIntent(fromActivity, originPathList, resultPath, originTotalTime), requestCode);
    }

    /**
     * The Context overloads use plain startActivity, so no result is returned to the caller.
     */
    public static void openCompress(Context fromContext, String originPath, String resultPath, long originTotalTime) {
        fromContext.startActivity(getTrimIntent(fromContext, originPath, resultPath, originTotalTime));
    }

    public static void openCompress(Context fromContext, ArrayList<String> originPathList, String resultPath, long originTotalTime) {
        fromContext.startActivity(getTrimIntent(fromContext, originPathList, resultPath, originTotalTime));
    }

    @Override
    public void setContentViewEx() {
        setContentView(R.layout.vt_activity_compress_layout);
    }

    @Override
    protected void initView() {
        // The base-class views are bound first, and the lookups below then add the
        // compress-specific ones.
        super.initView();
        mResolutionLayout = findViewById(R.id.target_resolution_value_container);
        // Taps on both value containers go to this activity's own onClick, inherited as the
        // listener.
        mResolutionLayout.setOnClickListener(this);
        mResolutionText = findViewById(R.id.target_resolution_value);
        mQualityLayout = findViewById(R.id.target_quality_value_container);
        mQualityLayout.setOnClickListener(this);
        mQualityText = findViewById(R.id.target_quality_value);
        mOriginalResolution = findViewById(R.id.resolution_value);
        mOriginalSize = findViewById(R.id.size_value);
        mTargetSize = findViewById(R.id.target_size_value);
    }
}
