/*
 * Lets the user browse videos that the shared MediaLoader singleton loads, pick them into a
 * selection list in a sliding-up panel, or send one video to MP3 conversion. initViews wires the
 * toolbar, the panel, the draggable list and the two fragments, then initData starts loading;
 * onDataLoaded later swaps in a fresh VideoFileFragment with the loaded dates and map.
 * onAudioDrawn toggles an entity in or out of the adapter and, on add, animates a small thumbnail
 * along a Bezier path toward the count label, after which finishAddAnimation updates the list,
 * count and tips. onDestroy releases the shared loader.
 */
package com.prisario.ringtone.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.ffmpegtrimlib.util.ObjectUtils;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.audiooutput.DirectoryFragment;
import com.prisario.ringtone.activity.audiooutput.VideoFileFragment;
import com.prisario.ringtone.entity.MediaEntity;
import com.prisario.ringtone.view.CustomToolbarLayout;
import com.prisario.ringtone.view.MovingImageView;
import com.prisario.ringtone.view.loadingview.LoadingView;
import com.prisario.ringtone.view.recycle.SmoothScrollLayoutManager;
import com.prisario.ringtone.view.recycle.ItemTouchCallback;
import com.lb.library.ViewUtil;
import com.lb.library.UiHandler;
import com.lb.library.task.DelayTaskManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import app.media.MediaLoader;
import app.media.BezierEvaluator;
import app.audio.callback.AudioListener;
import app.ringtone.action.AppHelper;
import app.ringtone.action.TimeFormatter;
import app.ringtone.audiolist.SelectedVideoAdapter;
import app.ringtone.util.RingtoneUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tool.audio.cutter.ringtonemaker.R;

public class SelectVideoActivity extends BaseActivity implements PanelSlideListener, View.OnClickListener, AudioListener {

    /**
     * Read back through getOperationType; initViews overwrites this default and hides the drag
     * view when the value is "type_single".
     */
    private String type = "type_multiple";

    private SelectedVideoAdapter adapter;
    private RecyclerView recyclerView;
    TextView textNum;
    View nextButton;

    private SlidingUpPanelLayout slidingPanelLayout;
    private TextView dragTip;
    private RelativeLayout tipsLayout;
    private AppCompatImageView directImage;
    private LinearLayout container;
    FrameLayout fragmentMenu;
    /**
     * Per-app heap limit in megabytes from ActivityManager; onAudioDrawn uses it to pick which
     * limit message to show.
     */
    private int memoryClass;
    protected LoadingView loadingView;
    private CustomToolbarLayout customToolbarLayout;

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        type = intent.getStringExtra("OperationType");
        type = "type_single";
        memoryClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setMenuBackground(R.drawable.middle_click_shape);
        customToolbarLayout.setupToolbar(this, getResources().getString(R.string.all), -1, new SelectVideoToggleListener(this));
        customToolbarLayout.setHeaderVisible(false);

        slidingPanelLayout = findViewById(R.id.sliding_up_panel_layout);
        slidingPanelLayout.addPanelSlideListener(this);
        slidingPanelLayout.setCoveredFadeColor(Color.TRANSPARENT);
        // With touch disabled the panel cannot be dragged by hand, so its state changes only
        // through setPanelState, as in onClick for image_direct.
        slidingPanelLayout.setTouchEnabled(false);
        SlidingUpPanelLayout slidingUpPanelLayout = slidingPanelLayout;
        Class<?> c = slidingUpPanelLayout.getClass();
        // Remove the panel shadow; ignored if the field is not there
        try {
            Field shadowField = c.getDeclaredField("mShadowDrawable");
            shadowField.setAccessible(true);
            shadowField.set(slidingUpPanelLayout, null);
        } catch (Exception ignore) {

        }

        directImage = findViewById(R.id.image_direct);
        directImage.setOnClickListener(this);

        textNum = findViewById(R.id.text_num);
        nextButton = findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SmoothScrollLayoutManager(this, 4));
        adapter = new SelectedVideoAdapter(this);
        adapter.setOnItemClickListener(new SelectVideoItemListener(this));
        adapter.setOnMoveFailedListener(new SelectVideoTipCallback(this));
        recyclerView.setAdapter(adapter);
        // Drag is enabled, so ItemTouchHelper lets the user reorder selected items, with the
        // adapter passed in to receive the moves.
        ItemTouchCallback callback = new ItemTouchCallback(new SelectVideoPositionFilter(this), adapter);
        callback.setDragEnabled(true);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        container = findViewById(R.id.container);
        findViewById(R.id.drag_view).setVisibility("type_single".equals(type) ? View.GONE : View.VISIBLE);
        dragTip = findViewById(R.id.drag_tip);
        tipsLayout = findViewById(R.id.rl_tips);
        fragmentMenu = findViewById(R.id.fragment_menu);
        loadingView = findViewById(R.id.loading);


        // Loading starts first, then showVideoFiles shows whatever the loader already holds;
        // onDataLoaded replaces that fragment once loading reports back.
        initData();

        showVideoFiles(MediaLoader.getInstance().getDates(), MediaLoader.getInstance().getDateMap());

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        DirectoryFragment fragment = new DirectoryFragment();
        fragmentTransaction.replace(R.id.fragment_menu, fragment, "VideoDirFragmentTag");
        // commitAllowingStateLoss commits even after state is saved instead of throwing, at the
        // cost of the transaction possibly not being restored.
        fragmentTransaction.commitAllowingStateLoss();

        // A null bundle means a fresh start, so the interstitial is not shown again when the
        // activity is recreated.
        if (null == savedInstanceState) {
            AppHelper.showInterstitialAd(this, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 returns an entity plus a select flag: true adds it with
        // finishAddAnimation(null) because no flying view exists, false removes it if present. The
        // loader's copy is then updated and a refresh is queued.
        if (requestCode == 0 && data != null) {
            boolean select = data.getBooleanExtra("MediaEntitySelect", false);
            MediaEntity entity = (MediaEntity) data.getSerializableExtra("MediaEntityData");
            if (select) {
                adapter.addItem(entity);
                finishAddAnimation(null);
            } else {
                int pos = adapter.indexOfItem(entity);
                if (pos != -1) {
                    removeAt(pos);
                }
            }
            MediaLoader.getInstance().updateItem(entity);
            loadingView.setVisibility(View.GONE);
            // The task is keyed "RefreshVideoData" so onBackPressed can cancel it if it has not
            // yet run after its 200 ms delay.
            DelayTaskManager.schedule("RefreshVideoData", new SelectVideoFragmentsRefresh(this), 200L);
        }
    }


    @Override
    public void onAudioDrawn(MediaEntity entity, int[] position, Drawable drawable) {
        // Acts as a toggle: an entity already in the adapter is removed and nothing else happens;
        // only a new entity with an existing file goes on to the add path.
        if (entity == null || position == null) {
            return;
        }
        int indexOf = adapter.indexOfItem(entity);
        if (indexOf != -1) {
            removeAt(indexOf);
            return;
        }
        String path = entity.getPath();
        if (ObjectUtils.isEmpty(path)) {
            return;
        }
        if (!new File(path).exists()) {
            ViewUtil.showToast(getApplicationContext(), Toast.LENGTH_SHORT, getResources().getString(R.string.alarm));
            return;
        }

        int itemCount = adapter.getItemCount();
        String max = null;
        // Adds happen only below 40 items. On a heap class under 128 MB with more than 45 items
        // the select_over_photo message is shown; otherwise 40 or more gives not_add_more_video.
        // E.g. 42 items at 96 MB fails the first test (42 is not over 45) and the second, so
        // not_add_more_video appears.
        if (memoryClass < 128 && itemCount > 45) {
            max = getString(R.string.select_over_photo);
        } else if (itemCount < 40) {
            adapter.addItem(entity);
            int[] location1 = new int[2];
            int[] location2 = new int[2];
            container.getLocationInWindow(location1);
            textNum.getLocationInWindow(location2);

            // A 60 by 60 px thumbnail is placed at the tapped item's window position, shifted into
            // container coordinates because it is added as a child of container.
            MovingImageView imageView = new MovingImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(60, 60));
            imageView.setX(position[0] - location1[0]);
            imageView.setY(position[1] - location1[1]);
            // With no drawable supplied and the activity alive, Glide loads a 100 by 100 bitmap
            // from the file path; otherwise the given drawable is set as is.
            if (drawable == null && !isDestroyed()) {
                Glide.with(this).asBitmap()
                        .load(entity.getPath())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(100, 100)
                        .into(imageView);
            } else {
                imageView.setImageDrawable(drawable);
            }

            container.addView(imageView);

            PointF start = new PointF();
            PointF end = new PointF();
            PointF control = new PointF();

            start.x = position[0] - location1[0];//获取第一个点的X坐标
            start.y = position[1] - location1[1];//获取第一个点的Y坐标
            end.x = location2[0] - location1[0];//获取第二个点的X坐标
            end.y = location2[1] - location1[1];//获取第二个点的Y坐标
            // The control point takes end's x and start's y, e.g. start (300,900) and end (50,40)
            // give control (50,900).
            control.x = end.x;
            control.y = start.y;
            // ObjectAnimator reaches the "mPointF" property through MovingImageView's matching
            // setter, feeding it points that BezierEvaluator computes between start and end over
            // 500 ms.
            ObjectAnimator objectAnimator = ObjectAnimator.ofObject(imageView, "mPointF", new BezierEvaluator(control), start, end);
            objectAnimator.setDuration(500);
            objectAnimator.addListener(new SelectVideoAnimatorListener(this));
            objectAnimator.start();
        } else {
            max = getResources().getString(R.string.not_add_more_video);
        }

        // max is non-null only when one of the two limit branches refused the add.
        if (max != null) {
            ViewUtil.showToast(this, Toast.LENGTH_SHORT, max);
        }


    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {


    }

    @Override
    public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
        // Leaving EXPANDED shows the up arrow and shrinks the tips to dp_120; leaving COLLAPSED
        // shows the down arrow and lets tips and list fill the panel.
        if (previousState == PanelState.EXPANDED && newState == PanelState.DRAGGING) {
            directImage.setImageResource(R.drawable.vector_up);
            int height = (int) getResources().getDimension(R.dimen.dp_120);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            tipsLayout.setLayoutParams(params);
        } else if (previousState == PanelState.COLLAPSED && newState == PanelState.DRAGGING) {
            directImage.setImageResource(R.drawable.vector_down);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tipsLayout.setLayoutParams(params);
            RelativeLayout.LayoutParams recParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(recParams);
        }

        // A collapsed panel with items limits the list to dp_167. ANCHORED is turned straight into
        // COLLAPSED, so the panel does not stay anchored.
        if (newState == PanelState.COLLAPSED) {
            if (adapter.getItemCount() != 0) {
                int height = (int) getResources().getDimension(R.dimen.dp_167);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                recyclerView.setLayoutParams(params);
            }
        } else if (newState == PanelState.ANCHORED) {
            slidingPanelLayout.setPanelState(PanelState.COLLAPSED);
        }
    }

    @Override
    public void onAudioChanged(MediaEntity entity) {
        if (isDestroyed()) {
            return;
        }
        // The output directory is created first; the file name, the current time in
        // yyyyMMdd_HHmmss form plus ".mp3", is appended directly to the directory string.
        new File(RingtoneUtil.getVideoToMp3Directory()).mkdirs();
        VideoToMp3ActivityEx.openVideoToMp3(this, entity.getPath(), RingtoneUtil.getVideoToMp3Directory() + TimeFormatter.formatDate(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".mp3", entity.getDuration());

    }

    /**
     * Called with null from onActivityResult and with the finished ObjectAnimator otherwise, whose
     * target is the flying thumbnail removed here. The last position is treated as the new item to
     * refresh and scroll to.
     */
    void finishAddAnimation(Animator animator) {
        if (null != animator) {
            Object createObject = ((ObjectAnimator) animator).getTarget();
            container.removeView((View) createObject);
        }
        int itemCount = adapter.getItemCount();
        adapter.notifyItemChanged(itemCount - 1);
        recyclerView.scrollToPosition(itemCount - 1);
        updateCountAsync(itemCount);
        nextButton.setEnabled(true);
        // With at least one item, the drag tip shows and the empty-state tips hide; removeAt
        // restores the opposite once the list empties.
        dragTip.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The type string travels as the "OperationType" extra that initViews reads.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, SelectVideoActivity.class);
        intent.putExtra("OperationType", type);
        context.startActivity(intent);
    }


    private void showVideoFiles(List dates, Map dateMap) {
        // The data is stored in the singleton before a new VideoFileFragment replaces whatever is
        // in container.
        MediaLoader.getInstance().setData(dates, dateMap);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        VideoFileFragment fragment = new VideoFileFragment();
        fragmentTransaction.replace(R.id.container, fragment, "VideoFileFragmentTag");
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_video;
    }

    @Override
    public void onBackPressed() {
        // Stops a pending refresh queued by onActivityResult from running after the user leaves.
        DelayTaskManager.cancel("RefreshVideoData");
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // EXPANDED collapses; COLLAPSED or HIDDEN expands; other states such as DRAGGING or
        // ANCHORED leave the panel as it is.
        switch (v.getId()) {
            case R.id.image_direct:
                if (slidingPanelLayout.getPanelState() != PanelState.EXPANDED) {
                    if (slidingPanelLayout.getPanelState() == PanelState.COLLAPSED) {
                        slidingPanelLayout.setPanelState(PanelState.EXPANDED);
                    } else if (slidingPanelLayout.getPanelState() == PanelState.HIDDEN) {
                        if (slidingPanelLayout.getPanelState() != PanelState.EXPANDED) {
                            slidingPanelLayout.setPanelState(PanelState.EXPANDED);
                        } else {
                            slidingPanelLayout.setPanelState(PanelState.COLLAPSED);
                        }
                    }
                } else {
                    slidingPanelLayout.setPanelState(PanelState.COLLAPSED);
                }
                break;
            case R.id.button_next:
                // Each selected entity contributes its trimmed file when in trim mode, else its
                // original path, keeping adapter order.
                ArrayList<String> videoPaths = new ArrayList<>();
                List<MediaEntity> items = adapter.getItems();
                for (MediaEntity itemEntity : items) {
                    if (itemEntity.isTrimMode()) {
                        videoPaths.add(itemEntity.getTrimPath());
                    } else {
                        videoPaths.add(itemEntity.getPath());
                    }
                }
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onDestroy() {
        MediaLoader.getInstance().release();
        super.onDestroy();
    }

    @Override
    public int indexOf(MediaEntity entity) {
        return adapter.indexOfItem(entity);
    }

    @Override
    public String getOperationType() {
        return type;
    }

    @Override
    public boolean isEnabled() {
        // Reports enabled only once MediaLoader says loading has finished.
        return MediaLoader.getInstance().isLoaded();
    }

    /**
     * Visibility uses the count after removal, so removing the last item brings the empty-state
     * tips back and hides the drag tip.
     */
    final void removeAt(int position) {
        adapter.removeItem(position);
        updateCountAsync(adapter.getItemCount());
        dragTip.setVisibility(adapter.getItemCount() == 0 ? View.INVISIBLE : View.VISIBLE);
        tipsLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void initData() {
        MediaLoader.getInstance().startLoad(new SelectVideoCallback(this));
    }

    /**
     * The count update is posted to the UI handler, so callers off the main thread still touch
     * textNum on it.
     */
    private synchronized void updateCountAsync(int number) {
        UiHandler.getInstance().post(new SelectCountUpdater(this, number));
    }

    @Override
    public void onDataLoaded(List dates, Map data, String folderName) {
        // Results that arrive after destroy are dropped; an empty folder name keeps the current
        // title, and the directory menu is hidden once files are shown.
        if (isDestroyed()) {
            return;
        }
        if (!ObjectUtils.isEmpty(folderName)) {
            customToolbarLayout.setTitle(folderName);
        }
        showVideoFiles(dates, data);
        fragmentMenu.setVisibility(View.GONE);
    }

}
