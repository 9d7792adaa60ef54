/*
 * Shows the progress of a device media scan run by MediaScanService and lets the user start, stop
 * or leave it. The activity registers as a MediaScanListener and immediately renders the service's
 * current state, so a scan already in progress is reflected; it unregisters in onDestroy.
 * onScanStateChanged maps state 0, 1 (with the current path as data) and 4 (with a ScanResult)
 * onto the progress view, two text lines and the button label. onClick chooses the button's action
 * from the same states. Leaving while a scan runs asks for confirmation first.
 */
package com.prisario.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.service.MediaScanListener;
import com.prisario.ringtone.service.MediaScanService;
import com.prisario.ringtone.view.MusicScanProgressView;
import com.lb.library.AndroidUtil;
import com.lb.library.LogUtil;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.DialogUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtil;

import app.ringtone.util.RingtoneUtil;
import app.ringtone.action.AppHelper;
import app.media.scan.ScanResult;

import tool.audio.cutter.ringtonemaker.R;

public class ScanActivity extends BaseActivity implements View.OnClickListener, MediaScanListener {
    private MusicScanProgressView scanProgressView;
    private TextView pathText;
    private TextView addText;
    private TextView scanButton;
    private long lastBackPressTime;

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        ViewUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.scan);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        scanProgressView = findViewById(R.id.scan_image);
        pathText = findViewById(R.id.path_text);
        addText = findViewById(R.id.add_text);
        scanButton = findViewById(R.id.scan_button);
        scanButton.setOnClickListener(this);
        // Radius and stroke width are converted from dp to pixels for the current screen density.
        int radius = RingtoneUtil.dipToPx(this, 4.0f);
        int strokeWidth = RingtoneUtil.dipToPx(this, 1.5f);
        int strokeColor = getResources().getColor(R.color.border_color);
        // stroke colour with alpha 51 (20%)
        int backgroundColor = (Math.min(255, Math.max(0, (int) 51.0F)) << 24) + (0xffffff & strokeColor);
        // Worked example: a stroke colour 0xFF336699 keeps its RGB 0x336699 and gains alpha 0x33,
        // giving 0x33336699 as the fill; the clamp keeps the alpha within 0..255 so the shift
        // stays inside the top byte.
        scanButton.setBackground(RingtoneUtil.createStrokeRoundRect(radius, strokeWidth, strokeColor, backgroundColor));
        scanButton.setTextColor(strokeColor);
        // Registering before reading the state means later changes are delivered, and the direct
        // call below draws the state the service already holds.
        MediaScanService.addListener(this);
        onScanStateChanged(MediaScanService.getScanState(), MediaScanService.getScanData());
        // savedInstanceState is null only on a fresh start, so a recreated activity, for example
        // after rotation, does not show the interstitial again.
        if (savedInstanceState == null) {
            AppHelper.showInterstitialAd(this, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    public void onBackPressed() {
        if (MediaScanService.isScanning()) {
            // Presses less than 1000 ms after the last accepted one are ignored, so quick repeats
            // open one dialog: a press at t=0 shows it, one at t=400 does nothing, one at t=1200
            // shows it again.
            if (System.currentTimeMillis() - lastBackPressTime >= 1000) {
                lastBackPressTime = System.currentTimeMillis();
                DialogParams config = RingtoneUtil.buildDefaultConfig(this);
                config.message = getString(R.string.quit_scan);
                config.positiveText = getString(R.string.ok);
                config.negativeText = getString(R.string.cancel);
                // Cancel only closes the dialog; the scan keeps running.
                config.negativeListener = (dialog, which) -> DialogUtil.dismiss(this, config);
                config.positiveListener = (dialog, which) -> {
                    DialogUtil.dismiss(this, config);
                    MediaScanService.stop(getApplicationContext());
                    AndroidUtil.end(this);
                };
                DialogUtil.show(this, config);
            }
        } else {
            MediaScanService.stop(this);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_button) {
            // 0: not started, 4: finished, any other state: a running scan
            switch (MediaScanService.getScanState()) {
                case 0:
                    Context context = getApplicationContext();
                    // A failure to start the service is only printed to the log; no message is
                    // shown to the user.
                    try {
                        context.startService(new Intent(context, MediaScanService.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    AndroidUtil.end(this);
                    onBackPressed();
                    break;
                default:
                    MediaScanService.stop(getApplicationContext());
                    break;
            }
        }
    }

    @Override
    public void onScanStateChanged(int state, Object data) {
        // States other than 0, 1 and 4 leave the views unchanged.
        switch (state) {
            case 0:
                scanProgressView.resetScan();
                pathText.setText("");
                addText.setText("");
                scanButton.setText(getString(R.string.start_scan));
                break;
            case 4:
                scanProgressView.endScan();
                // Without a ScanResult the summary lines are blanked; with one, the total and
                // added counts are turned into strings for the two messages.
                if (data instanceof ScanResult) {
                    ScanResult scanResult = (ScanResult) data;
                    pathText.setText(getString(R.string.scan_end_message, "" + scanResult.totalCount));
                    addText.setText(getString(R.string.scan_end_message2, "" + scanResult.addCount));
                } else {
                    pathText.setText("");
                    addText.setText("");
                }
                scanButton.setText(getString(R.string.end_scan));
                break;
            case 1:
                // data must be non-null here; its string form is logged and appended to the
                // scanning label.
                LogUtil.log("scanActivity", data.toString());
                scanProgressView.startScan();
                pathText.setText(getString(R.string.scaning) + data.toString());
                addText.setText("");
                scanButton.setText(getString(R.string.stop_scan));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy, so the service no longer calls into this
        // activity.
        MediaScanService.removeListener(this);
        super.onDestroy();
    }
}
