/*
 * Shows a list of EditItem entries as RecyclerView rows with an icon and a title, and forwards
 * each tap to one listener set through setOnItemClickListener.
 */
package com.prisario.ffmpegtrimlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ffmpegtrimlib.R;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.MyShareViewHolder> {
    private final Context mContext;
    /**
     * Raw list whose elements are cast to EditItem when bound; getItemCount reads its size
     * directly.
     */
    private final List mEditItems;
    /**
     * This listener must be set before any row is tapped, because the click handler calls it
     * without a null check.
     */
    ShareAdapter.onItemClickListener mOnItemClickListener;

    public interface onItemClickListener {
        void onItemClick(int position, EditItem item);
    }

    public ShareAdapter(Context context, List editItems) {
        mContext = context;
        mEditItems = editItems;
    }

    @Override
    public int getItemCount() {
        return mEditItems.size();
    }

    @Override
    public void onBindViewHolder(MyShareViewHolder holder, int position) {
        if (mEditItems == null || mEditItems.isEmpty()) {
            return;
        }
        // The holder's current adapter position is read here instead of the position argument. The
        // click handler reads it again at tap time, so the reported index follows later moves of
        // the row while the item stays the one bound here.
        EditItem item = (EditItem) mEditItems.get(holder.getAdapterPosition());
        holder.mShareImg.setBackgroundResource(item.getDrawable());
        holder.mShareName.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    @SuppressLint("InflateParams")
    public MyShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.vt_item_share_layout, null, false);

        return new MyShareViewHolder(view);
    }



    public void setOnItemClickListener(ShareAdapter.onItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Holds the icon and name views, looked up once per row so that rebinding needs no further
     * lookups.
     */
    public static class MyShareViewHolder extends RecyclerView.ViewHolder {
        final ImageView mShareImg;
        final TextView mShareName;

        public MyShareViewHolder(View itemView) {
            super(itemView);
            mShareImg = (ImageView) itemView.findViewById(R.id.share_icon);
            mShareName = (TextView) itemView.findViewById(R.id.share_name);
        }

    }
}
