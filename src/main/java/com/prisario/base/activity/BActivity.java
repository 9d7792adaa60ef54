package com.prisario.base.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lb.library.UiHandler;
import com.lb.library.thread.ThreadUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Activity template: the subclass gives its layout and fills the inflated views; the hooks run
 * in this order from onCreate: onPreCreate, interceptCreate (true ends the creation), the argument
 * check (true means the intent lacks data: the activity finishes), setContentView, initViews,
 * afterCreate. Some subclasses name a hook differently (initView, checkParams, ...): each name is
 * a hook here, and the base calls them all.
 */
public abstract class BActivity extends AppCompatActivity {

	/** The inflated content view, as passed to initViews. */
	protected View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// An Application that is not a BApplication has not run the app's initialisation.
		if (BApplication.initializedApp != getApplication()) {
			BApplication.initializedApp = getApplication();
			initApplication(getApplication());
		}
		super.onCreate(savedInstanceState);
		if (onPreCreate(savedInstanceState) || interceptCreate(savedInstanceState)) {
			return;
		}
		if (checkIntentData(savedInstanceState) || checkParams(savedInstanceState)
				|| initArguments(savedInstanceState) || hasAudios(savedInstanceState)) {
			finish();
			return;
		}
		if (isFullScreen()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(getLayoutId());
		rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		initViews(rootView, savedInstanceState);
		afterCreate();
	}

	/** Runs the app's initialisation when the process did not start through a BApplication. */
	public void initApplication(Application application) {
	}

	/** Window set-up before the content; true ends the creation. */
	protected boolean onPreCreate(Bundle savedInstanceState) {
		return false;
	}

	/** True ends the creation (the subclass has already redirected or finished). */
	protected boolean interceptCreate(Bundle savedInstanceState) {
		return false;
	}

	/**
	 * The launcher activity of the manifest is the app's entry; the others may redirect to it
	 * until the app has been launched.
	 */
	protected boolean isEntryActivity() {
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		return launch != null && launch.getComponent() != null
				&& getClass().getName().equals(launch.getComponent().getClassName());
	}

	protected boolean isFullScreen() {
		return false;
	}

	/** The argument check, under its four names: true when the intent lacks the data. */
	protected boolean checkIntentData(Bundle savedInstanceState) {
		return false;
	}

	protected boolean checkParams(Bundle savedInstanceState) {
		return false;
	}

	protected boolean initArguments(Bundle savedInstanceState) {
		return false;
	}

	protected boolean hasAudios(Bundle savedInstanceState) {
		return false;
	}

	protected int getLayoutId() {
		return getLayoutResId();
	}

	protected int getLayoutResId() {
		return 0;
	}

	/** View set-up, under its two names. */
	protected void initViews(View rootView, Bundle savedInstanceState) {
		initView(rootView, savedInstanceState);
	}

	protected void initView(View rootView, Bundle savedInstanceState) {
	}

	protected void afterCreate() {
	}

	protected void initData() {
	}

	public void showFragment(BaseFragment fragment, boolean addToBackStack) {
	}

	public void replaceFragment(BaseFragment fragment, boolean addToBackStack) {
		showFragment(fragment, addToBackStack);
	}

	public void showPermissionRationale(int requestCode, List<String> permissions) {
	}

	/** Called with every permission result, granted or not. */
	public void onPermissionResult(int requestCode, List<String> permissions) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		onPermissionResult(requestCode, Arrays.asList(permissions));
	}

	/**
	 * The asynchronous load: the background method runs on a worker thread with a null argument,
	 * then the result method on the main thread, unless the activity is gone by then. The three
	 * trigger names, the six background names and the three result names are one template.
	 */
	protected void reloadData() {
		ThreadUtil.getExecutor().execute(() -> {
			Object result = loadInBackground(null);
			UiHandler.getInstance().post(() -> {
				if (!isDestroyed()) {
					onDataLoaded(null, result);
				}
			});
		});
	}

	protected void loadData() {
		reloadData();
	}

	protected void loadAsync() {
		reloadData();
	}

	protected Object loadInBackground(Object param) {
		return loadAudio(param);
	}

	protected Object loadAudio(Object param) {
		return queryData(param);
	}

	protected Object queryData(Object param) {
		return provideData(param);
	}

	protected Object provideData(Object param) {
		return prepareAudios(param);
	}

	protected Object prepareAudios(Object param) {
		return loadData(param);
	}

	protected Object loadData(Object param) {
		return null;
	}

	protected void onDataLoaded(Object param, Object result) {
		onLoadFinished(param, result);
	}

	protected void onLoadFinished(Object param, Object result) {
		onItemsChanged(param, result);
	}

	protected void onItemsChanged(Object param, Object result) {
	}
}
