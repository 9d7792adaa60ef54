/*
 * Shows the online category list. initView builds the list and empty view and shows a spinner. If
 * OnlineMusicManager already holds categories, initView feeds them straight into onItemChanged as
 * a GroupListEvent. An ItemListEvent refreshes only the first row. A GroupListEvent enables the
 * host's tabs, hands the "Most Download" category to the host, sends an EmptyEvent to
 * AudioSelection, hides the spinner and fills the adapter. A null group list calls load(1)
 * instead. The host must be an OnlineMusicActivity.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.event.EmptyEvent;
import app.event.GroupListEvent;
import app.event.ItemListEvent;
import app.audio.player.AudioSelection;
import app.ringtone.util.RingtoneUtil;

import com.prisario.ringtone.activity.OnlineMusicActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.base.ThemedFragmentBase;
import com.prisario.ringtone.activity.empty.EmptyView;
import com.prisario.ringtone.download.Category;
import com.prisario.ringtone.download.OnlineMusicManager;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;

import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class OnlineCategoryFragment extends ThemedFragmentBase {
    private CategoryAdapter adapter;
    private MusicRecyclerView recyclerView;
    private ProgressBar progressBar;

    private EmptyView emptyHelper;

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressBar);
        adapter = new CategoryAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        emptyHelper = new EmptyView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyHelper.setImageResource(R.drawable.ringtone_empty);
        emptyHelper.setText2(((BaseActivity) activity).getResources().getString(R.string.music_null));
        progressBar.setVisibility(View.VISIBLE);
        // When the manager holds no categories yet, the spinner stays up until a GroupListEvent
        // arrives.
        if (RingtoneUtil.sizeOf(OnlineMusicManager.getInstance().getAudioList()) > 0) {
            onItemChanged(new GroupListEvent(OnlineMusicManager.getInstance().getAudioList()));
        }
    }


    @Override
    public void onItemChanged(Object item) {
        if (item instanceof ItemListEvent) {
            if (adapter != null) {
                adapter.notifyItemChanged(0);
            }
        } else if (item instanceof GroupListEvent) {
            ((OnlineMusicActivity) activity).setTabsEnabled(true);
            List<Category> list = ((GroupListEvent) item).groups;
            if (list != null) {
                for (Category category : list) {
                    // Only the first category with this name is handed to the host.
                    if (category.getName().equals("Most Download")) {
                        ((OnlineMusicActivity) activity).setCategory(category);
                        break;
                    }
                }

                AudioSelection.getInstance().notifyProgress(new EmptyEvent());
                progressBar.setVisibility(View.GONE);
                adapter.setCategories(list);
            } else {
                // With no list in the event, another category load is requested.
                load(1);
            }
        }
    }



    @Override
    protected Object queryData(Object data) {
        // Only asks the manager to load, passing the integer given to load; the categories are not
        // returned from here.
        OnlineMusicManager.getInstance().loadCategoryList((Integer) data);
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_online_categories;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding every row makes each one re-read its saved download flag.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
