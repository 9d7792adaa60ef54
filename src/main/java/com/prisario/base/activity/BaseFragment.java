package com.prisario.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lb.library.UiHandler;
import com.lb.library.thread.ThreadUtil;

/**
 * Fragment template: the subclass gives its layout and fills the inflated views (initView, or
 * the three-argument onViewCreated: one hook under two names). The host is kept in activity.
 */
public abstract class BaseFragment extends Fragment {

	public BActivity activity;

	/** The inflated layout. */
	protected View contentView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof BActivity) {
			activity = (BActivity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(getLayoutId(), container, false);
		onViewCreated(contentView, inflater, savedInstanceState);
		return contentView;
	}

	protected abstract int getLayoutId();

	protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
		initView(view, inflater, savedInstanceState);
	}

	protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
	}

	/** Takes this fragment off the screen; its callers add it to the back stack. */
	public void closeFragment() {
		if (isAdded()) {
			getParentFragmentManager().popBackStack();
		}
	}

	/**
	 * The asynchronous load: the background method runs on a worker thread with the given
	 * argument, then the result method on the main thread while the fragment is still added. The
	 * trigger, background and result methods each stand under several names.
	 */
	protected void loadData(Object param) {
		ThreadUtil.getExecutor().execute(() -> {
			Object result = queryData(param);
			UiHandler.getInstance().post(() -> {
				if (isAdded()) {
					onLoadFinished(param, result);
				}
			});
		});
	}

	protected void load(Object param) {
		loadData(param);
	}

	protected void reloadData() {
		loadData(null);
	}

	protected void reload() {
		loadData(null);
	}

	protected void refreshData() {
		loadData(null);
	}

	protected void refreshTheme() {
		loadData(null);
	}

	protected Object queryData(Object param) {
		return loadInBackground(param);
	}

	protected Object loadInBackground(Object param) {
		return null;
	}

	protected void onLoadFinished(Object param, Object result) {
		onDataLoaded(param, result);
	}

	protected void onDataLoaded(Object param, Object result) {
	}
}
