/*
 * Launch screen that puts the privacy policy and storage permissions in front of the app, runs
 * startup behind an app-wide initialized flag, and then moves on to the main screen or a requested
 * target. initViews either shows the policy view, whose acceptance calls checkPermissions, or
 * calls checkPermissions directly. Granted permissions lead to initAndStart, which disables back
 * and either starts StartupThread or posts message 0 to the static handler.
 * executeAfterDataSucceed and startMainActivity do the final navigation. startMainActivity first
 * clears all pending handler work.
 */
package com.prisario.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.adv.AdManager;
import com.prisario.adv.option.AdShowOptions;
import com.prisario.adv.request.RequestConfig;
import com.prisario.privacy.PrivacyPolicyHelper;
import com.prisario.privacy.PrivacyPolicyView;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.AppState;
import com.lb.library.LogUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionRequestBuilder;
import com.lb.library.permission.PermissionUtil;
import com.lb.library.permission.SettingsDialogBuilder;
import com.lb.library.permission.helper.PermissionHelper;

import app.ringtone.action.AppHelper;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.ringtone.util.RingtoneUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class WelcomeActivity extends BaseActivity {
    /**
     * Both storage permissions are required; the denial path compares the size of the denied list
     * with this array's length of two.
     */
    private static final String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Created when the class loads, on that thread's looper; StartupThread posts to it from its
     * own background thread, so message handling happens on this looper.
     */
    static Handler handler = new WelcomeHandler(Looper.myLooper());
    TextView skipText;
    /**
     * Cleared by initAndStart, so back presses are ignored once startup is under way.
     */
    private boolean backEnabled = true;

    /**
     * Final step after startup. A copy of the launch intent goes to the class named in
     * KEY_TARGET_CLASS_NAME if there is one. Otherwise an ad is shown with GoToMainTask as its
     * callback.
     */
    static void executeAfterDataSucceed(WelcomeActivity activity) {
        Intent intent = RingtoneUtil.copyIntent(activity.getIntent());
        String targetClassName = intent.getStringExtra("KEY_TARGET_CLASS_NAME");
        if (LogUtil.DEBUG) {
            Log.e("WelcomeActivity", "executeAfterDataSucceed:" + targetClassName);
        }
        if (targetClassName != null) {
            intent.setClassName(activity, targetClassName);
            activity.startActivity(intent);
            AndroidUtil.end(activity);
        } else {
            // Message 1 is queued 2000 ms out before the ad is requested; if GoToMainTask runs
            // first, startMainActivity removes the message from the queue.
            handler.sendMessageDelayed(handler.obtainMessage(1, new WeakReference<>(activity)), 2000L);
            GoToMainTask goToMainTask = new GoToMainTask(activity);
            AdManager adManager = AdManager.getInstance();
            AdShowOptions options = new AdShowOptions(activity);
            options.setForceShow(true);
            options.setCallback(goToMainTask);
            adManager.showAd("ADMOB_INTERSTITIAL_MAIN", options);
        }
    }

    static void startMainActivity(WelcomeActivity activity) {
        // Drops every pending message and callback on the shared handler, including a delayed
        // message 1, before leaving.
        handler.removeCallbacksAndMessages(null);
        Intent intent = RingtoneUtil.copyIntent(activity.getIntent());
        intent.setClass(activity, MainActivity.class);
        activity.startActivity(intent);
        AndroidUtil.end(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void initViews(View containerView, Bundle savedInstanceState) {
        // A launcher tap while the app's task already exists would otherwise stack another welcome
        // screen; finishing returns the user to the existing task.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory("android.intent.category.LAUNCHER") && "android.intent.action.MAIN".equals(action)) {
                    finish();
                    return;
                }
            }
        }
        boolean flag;
        Intent intent1 = getIntent();
        if (intent1 != null) {
            // The hideEnterAd extra defaults to false when it is absent or there is no intent, and
            // is handed to the ad request config.
            flag = intent1.getBooleanExtra("hideEnterAd", false);
        } else {
            flag = false;
        }
        RequestConfig.setHideEnterAd(flag);
        skipText = (TextView) findViewById(R.id.welcome_skip);
        skipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The skip link starts hidden; when tapped, it goes straight to the main screen.
        skipText.setVisibility(View.GONE);
        skipText.setOnClickListener(new SkipClickListener(this));
        // When the policy still needs showing, the permission check waits for acceptance through
        // PrivacyPolicyCallback.onAccepted.
        if (PrivacyPolicyHelper.needShow(this)) {
            ThemeStyle themeStyle = ThemeManager.getInstance().getStyle();
            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.privacy_policy_container);
            int highlightColor = themeStyle.getHighlightColor();
            PrivacyPolicyCallback privacyPolicyCallback = new PrivacyPolicyCallback(this);
            PrivacyPolicyView policyView = new PrivacyPolicyView(this, viewGroup, false, highlightColor);
            policyView.setCallback(privacyPolicyCallback);
            policyView.show();
            return;
        } else {
            checkPermissions();
        }
    }

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12306 matches the code given to the settings dialog and the permission request; if
        // permissions are still missing on return, the welcome screen ends.
        if (requestCode == 12306) {
            if (PermissionUtil.hasPermissions(this, permissions)) {
                initAndStart();
            } else {
                finish();
            }
        }
    }

    public void initAndStart() {
        backEnabled = false;
        // The shared flag means ad setup and StartupThread run only once. Later calls post message
        // 0 after a fixed 1500 ms, matching the thread's minimum.
        if (!AppState.getInstance().isInitialized()) {
            Context appContext = getApplicationContext();
            AdManager.getInstance().init(appContext);
            AppHelper.initAds(getApplicationContext());
            AppState.getInstance().setInitialized(true);
            StartupThread startupThread = new StartupThread(this);
            startupThread.start();
        } else {
            Message msg = handler.obtainMessage(0, new WeakReference<>(this));
            handler.sendMessageDelayed(msg, 1500L);
        }
    }

    @Override
    protected boolean onPreCreate(Bundle bundle) {
        // API 28 and later use the standard cutout mode. API 26-27 use one manufacturer's window
        // extension, loaded by reflection; its class may be absent, so any failure is logged and
        // ignored.
        if (Build.VERSION.SDK_INT >= 28) {
            // Let the content extend into the display cutout
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        } else if (Build.VERSION.SDK_INT >= 26) {
            String brand = Build.MANUFACTURER;
            boolean isHuaWei = false;
            if (brand != null) {
                isHuaWei = brand.toLowerCase().contains("huawei");
            }
            if (isHuaWei) {
                Window window = getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    try {
                        Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                        Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
                        Object layoutParamsExObj = con.newInstance(lp);
                        Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
                        method.invoke(layoutParamsExObj, 0x00010000);
                    } catch (Exception e) {
                        Log.e("test", "other Exception");
                    }

                }
            }
        }
        return super.onPreCreate(bundle);
    }

    @Override
    public void onBackPressed() {
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void showPermissionRationale(int requestCode, List perms) {
        // The dialog uses the default dialog look, and its request code 12306 matches the check in
        // onActivityResult.
        SettingsDialogBuilder builder = new SettingsDialogBuilder(this);
        builder.setDialogParams(RingtoneUtil.buildDefaultConfig(this));
        builder.setRequestCode(12306);
        builder.build().show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        // If the permissions turn out to be granted, startup proceeds. Otherwise the settings
        // dialog appears only when every required permission was denied: 2 of 2 shows it, 1 of 2
        // does nothing.
        if (PermissionUtil.hasPermissions(this, permissions)) {
            initAndStart();
        } else {
            int size = RingtoneUtil.sizeOf(perms);
            if (size == permissions.length) {
                showPermissionRationale(requestCode, perms);
            }
        }
    }

    final void checkPermissions() {
        if (PermissionUtil.hasPermissions(this, permissions)) {
            initAndStart();
        } else {
            PermissionRequestBuilder builder = new PermissionRequestBuilder(this, 12306, permissions);
            builder.setDialogParams(RingtoneUtil.buildDefaultConfig(this));
            PermissionRequest request = builder.build();
            // A second check through the request's own context; when it passes, an all-granted
            // result is fed to the library's result handler as if the system had replied.
            boolean hasPermission = PermissionUtil.hasPermissions(request.getHelper().getContext(), request.getPerms());
            if (hasPermission) {
                PermissionHelper helper = request.getHelper();
                int requestCode = request.getRequestCode();
                String[] perms = request.getPerms();
                int[] grantResults = new int[perms.length];
                for (int i = 0; i < perms.length; i++) {
                    grantResults[i] = PackageManager.PERMISSION_GRANTED;
                }
                PermissionUtil.onRequestPermissionsResult(requestCode, perms, grantResults, helper.getHost());
            } else {
                PermissionHelper helper = request.getHelper();
                int requestCode = request.getRequestCode();
                DialogParams dialogParams = request.getDialogParams();
                String[] perms = request.getPerms();
                // If any permission needs an explanation, the rationale dialog covers them all;
                // otherwise the system request is made directly.
                boolean hasRationale = false;
                for (String perm : perms) {
                    if (helper.shouldShowRationale(perm)) {
                        hasRationale = true;
                        break;
                    }
                }
                if (hasRationale) {
                    helper.showRationale(requestCode, dialogParams, perms);
                } else {
                    helper.requestPermissions(requestCode, perms);
                }
            }
        }
    }
}
