/*
 * Lists the gifts that the wall's filter strategy picks, one row each with icon, title and
 * description. A tap on a row hands that gift to AppWallManager.openGift, and the back view
 * finishes the activity. onCreate fills the gift list once, before the adapter is attached, so the
 * adapter and the click handler see the same entries.
 */
package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.strategy.adv.WallFilterStrategy;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

/**
 * The app wall ("hot apps"): every gift the wall offers, each opening its store page; a note
 * when there is none.
 */
public class GiftActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Filled only in onCreate. The adapter rows and onItemClick both index into this list, so a
     * list position is also a gift index.
     */
    private final List<GiftEntity> gifts = new ArrayList<>();

    /**
     * The wall has a single page, so the page index is only passed along.
     */
    public static void open(Activity activity, int page) {
        Intent intent = new Intent(activity, GiftActivity.class);
        intent.putExtra("page", page);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appwall_activity_gift);
        findViewById(R.id.appwall_back).setOnClickListener(this);
        // selectGift returns whatever the strategy picks. Only a List result is used; any other
        // result, null included, leaves gifts empty and the empty view shows.
        Object selected = AppWallManager.getInstance().getGiftManager().selectGift(new WallFilterStrategy());
        if (selected instanceof List) {
            for (Object gift : (List) selected) {
                // Each element is cast, so a list holding anything other than GiftEntity throws
                // here.
                gifts.add((GiftEntity) gift);
            }
        }
        ListView list = findViewById(R.id.appwall_list);
        list.setEmptyView(findViewById(R.id.appwall_empty));
        list.setAdapter(new GiftAdapter());
        list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from the same list the adapter shows, so it indexes gifts directly.
        AppWallManager.getInstance().openGift(gifts.get(position));
    }

    private class GiftAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row still shows its previous gift, so the icon, title and description are
            // all set again below for this position.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gift_banner, parent, false);
            GiftEntity gift = gifts.get(position);
            AdImageLoader.loadImage((ImageView) view.findViewById(R.id.adv_gift_icon), gift.getIconUrl());
            ((TextView) view.findViewById(R.id.adv_gift_title)).setText(gift.getTitle());
            ((TextView) view.findViewById(R.id.adv_gift_des)).setText(gift.getDescription());
            return view;
        }
    }
}
