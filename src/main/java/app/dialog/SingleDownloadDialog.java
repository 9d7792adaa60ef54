/*
 * Shows the progress of one download, identified by its path, with a close button and an optional
 * native ad. While shown, it listens to AudioSelection for events about that path. Count events
 * move the progress bar, and index events close the dialog. Closing it cancels a download still in
 * status 1 or 2 unless the instance state was already saved. The ad area is rebuilt on every
 * configuration change.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.prisario.adv.AdManager;
import com.prisario.adv.dialog.layout.DialogLayout;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.base.ThemedDialogBase;
import com.prisario.ringtone.activity.base.ThemeListener;
import com.prisario.ringtone.download.DownloadHelper;
import com.prisario.ringtone.view.NativeAdDialogLayout;
import com.lb.library.UiHandler;
import com.lb.library.ViewUtil;
import com.lb.library.configuration.OnConfigurationChangedListener;
import com.lb.library.configuration.ConfigurationFrameLayout;

import app.audio.player.AudioSelection;
import app.event.NamedIndex;
import app.event.TextCount;
import app.download.DownloadManager;
import app.theme.ThemeStyle;
import app.ringtone.util.RingtoneUtil;

import tool.audio.cutter.ringtonemaker.R;

public class SingleDownloadDialog extends ThemedDialogBase implements OnConfigurationChangedListener, ThemeListener
{
    private DialogLayout adLayout;
    private ConfigurationFrameLayout adContainer;
    private ProgressBar progressBar;
    private int color;
    /**
     * Download path from the arguments; events and status queries are matched against it.
     */
    String path;
    int position;

    /**
     * Used only for row redraws after a cancel; ProgressRefreshRunnable casts it to
     * AudioListAdapter.
     */
    DownloadCallback downloadListener;
    /**
     * Set once the instance state is saved and never cleared; from then on a dismissal leaves the
     * download running.
     */
    private boolean saved;

    public SingleDownloadDialog() {
        saved = false;
    }

    @Override
    public void onItemChanged(final Object event) {
        // Events are ignored unless the dialog is showing, so none act on a closed dialog.
        if (this.getDialog() == null || !this.getDialog().isShowing()) {
            return;
        }
        if (event instanceof TextCount) {
            final TextCount textCount = (TextCount)event;
            // Only events for this dialog's path count.
            if (textCount.title.equals(this.path)) {
                final int count = textCount.count;
                if (this.progressBar != null) {
                    this.progressBar.setProgress(count);
                }
            }
        }
        else if (event instanceof NamedIndex) {
            final NamedIndex namedIndex = (NamedIndex)event;
            if (namedIndex.name.equals(this.path)) {
                // A nonzero index closes the dialog at once. Either way a delayed close runs after
                // 3 s, which does nothing if the dialog is already closed.
                if (namedIndex.index != 0) {
                    this.dismiss();
                }
                UiHandler.getInstance().postDelayed(new DismissIfShowingRunnable(this), 3000L);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.color = arguments.getInt("color");
            this.path = arguments.getString("path");
            this.position = arguments.getInt("position");
        }
        final View inflate = layoutInflater.inflate(R.layout.dialog_single_download, viewGroup, false);
        this.progressBar = inflate.findViewById(R.id.progress);
        ((ImageView)inflate.findViewById(R.id.list_item_image)).setBackground(RingtoneUtil.createRippleRoundRect(this.color, 0, (float)RingtoneUtil.dipToPx(this.activity, 3.0f)));
        inflate.findViewById(R.id.close_iv).setOnClickListener(new DismissClickListener(this));
        (this.adContainer = inflate.findViewById(R.id.appwall_layout_container)).setOnConfigurationChangedListener(this);
        // Registered here and removed in onDismiss, so events arrive only during the dialog's
        // lifetime.
        AudioSelection.getInstance().addListener(this);
        return inflate;
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (!this.saved) {
            final int querStatus = DownloadHelper.queryStatus(this.path);
            // Only status 1 or 2 triggers a cancel; the row refresh starts after 100 ms and the
            // toast after 500 ms.
            if (querStatus == 2 || querStatus == 1) {
                DownloadManager.cancel(this.path);
                if (this.downloadListener != null) {
                    UiHandler.getInstance().postDelayed(new ProgressRefreshRunnable(this), 100L);
                }
                ViewUtil.showToastDelayed(this.activity, R.string.cancel_download, 500);
            }
        }
        AudioSelection.getInstance().removeListener(this);
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        // The container is emptied first so ad views never stack. With an ad, its landscape or
        // portrait view is added; otherwise the container's bottom margin drops to 0.
        this.adContainer.removeAllViews();
        if (this.adLayout != null) {
            final View adView = this.adLayout.getView(configuration.orientation == 2);
            if (adView != null) {
                this.adContainer.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        else {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.adContainer.getLayoutParams();
            layoutParams.bottomMargin = 0;
            this.adContainer.setLayoutParams(layoutParams);
        }
    }
    
    @Override
    public void applyTheme(final ThemeStyle themeStyle) {
    }
    
    public void setDownloadListener(final DownloadCallback downloadListener) {
        this.downloadListener = downloadListener;
    }
    
    @Override
    public void onThemeChanged() {
    }
    
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Marks the state saved, so onDismiss no longer cancels the download.
        this.saved = true;
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        NativeAdDialogLayout adLayout;
        // When the native ad is not ready, a load is requested and this dialog shows none. The
        // initial layout is then applied through onConfigurationChanged.
        if (!AdManager.getInstance().isAdReady("ADMOB_NATIVE")) {
            AdManager.getInstance().loadAds(new String[]{"ADMOB_NATIVE"});
            adLayout = null;
        }
        else {
            adLayout = new NativeAdDialogLayout(this.activity);
        }
        this.adLayout = adLayout;
        this.onConfigurationChanged(((BaseActivity)this.activity).getResources().getConfiguration());
    }
}
