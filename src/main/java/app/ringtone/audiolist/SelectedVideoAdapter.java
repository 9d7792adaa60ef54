/*
 * Holds an ordered list of selected media entries for a RecyclerView, using each entry's path as
 * its identity. addItem skips null entries and any entry whose path is already present, and
 * indexOfItem searches by path the same way. moveItem and removeItem notify the RecyclerView and
 * then edit the list, while addItem edits the list without notifying. Click handling is delegated
 * to each SelectedVideoViewHolder through the ItemClickListener set on this adapter.
 */
package app.ringtone.audiolist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.util.RingtoneUtil;
import com.prisario.ffmpegtrimlib.util.ObjectUtils;
import com.prisario.ringtone.entity.MediaEntity;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class SelectedVideoAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final List items;
    private ItemClickListener itemClickListener;
    private MoveFailedListener moveFailedListener;


    public void addItem(MediaEntity mediaEntity) {
        boolean exist = false;
        // The duplicate scan runs only for a non-null entry and a non-empty list. The comparison
        // calls getPath on the new entry, so its path must be non-null.
        boolean isNotEmpty = mediaEntity != null && RingtoneUtil.sizeOf(items) != 0;
        if (isNotEmpty) {
            for (Object item : items) {
                if (mediaEntity.getPath()
                        .equals(((MediaEntity) item).getPath())) {
                    exist = true;
                    break;
                }

            }
        }

        if (exist) {
            return;
        }

        if (mediaEntity != null) {
            items.add(mediaEntity);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_item_selected_video, parent, false);
        // The listener is captured when a holder is created, so setOnItemClickListener must be
        // called before rows are inflated for them to receive it.
        return new SelectedVideoViewHolder(view, itemClickListener);
    }

    public SelectedVideoAdapter(Context context) {
        this.context = context;
        items = new ArrayList();
    }

    public List getItems() {
        return items;
    }

    public void removeItem(int position) {
        // Positions at or beyond the size are ignored.
        if (position >= items.size()) {
            return;
        }
        MediaEntity remove = (MediaEntity) items.get(position);
        notifyItemRemoved(position);
        // Rows from the removed position onward are rebound as well.
        notifyItemRangeChanged(position, getItemCount());
        items.remove(remove);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnMoveFailedListener(MoveFailedListener listener) {
        moveFailedListener = listener;
    }

    public int indexOfItem(MediaEntity mediaEntity) {
        if (mediaEntity == null) {
            return -1;
        }

        if (RingtoneUtil.sizeOf(items) == 0) {
            return -1;
        }

        for (int i = 0; i < getItemCount(); i++) {
            if (mediaEntity.getPath().equals(((MediaEntity) items.get(i)).getPath())) {
                return i;
            }
        }
        return -1;
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Only indices at or past the count are rejected, and the failure listener is told. For
        // example, with A, B, C, moving 0 to 2 removes A and inserts it at index 2, giving B, C,
        // A.
        if (fromPosition >= getItemCount() || toPosition >= getItemCount()) {
            if (moveFailedListener != null) {
                moveFailedListener.onMoveFailed();
            }
            return;
        }
        notifyItemMoved(fromPosition, toPosition);
        MediaEntity remove = (MediaEntity) items.get(fromPosition);
        // Removal is by object, which takes out the first entry equal to it.
        items.remove(remove);
        items.add(toPosition, remove);
    }


    @Override
    public int getItemCount() {
        return RingtoneUtil.sizeOf(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A list or entry that ObjectUtils.isEmpty reports as empty is skipped instead of bound.
        if (ObjectUtils.isEmpty(items)) {
            return;
        }
        Object item = items.get(position);
        if (ObjectUtils.isEmpty(item)) {
            return;
        }
        if (holder instanceof SelectedVideoViewHolder) {
            ((SelectedVideoViewHolder) holder).bind((MediaEntity) item);
        }
    }


}
