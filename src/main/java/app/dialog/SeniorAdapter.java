/*
 * Feeds SeniorDialog's list of string resource ids to a RecyclerView, one row per id. It reads the
 * owner's items field on every call, so it always reflects the list the dialog currently holds.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeManager;
import app.ringtone.util.RingtoneUtil;

import tool.audio.cutter.ringtonemaker.R;

class SeniorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final SeniorDialog owner;
    private LayoutInflater inflater;
    public SeniorAdapter(SeniorDialog owner, LayoutInflater inflater) {
        this.owner = owner;
        this.inflater = inflater;
    }

    @Override
    public int getItemCount() {
        return RingtoneUtil.sizeOf(owner.items);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the stable id, which SeniorDialog turns on. The list does not
        // change after onCreateView builds it.
        return (long) position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeniorViewHolder(owner, inflater.inflate(R.layout.dialog_senior_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeniorViewHolder songViewHolder = (SeniorViewHolder) holder;
        // The theme is applied on every bind, so rows rebound after notifyDataSetChanged are
        // restyled as well.
        ThemeManager.getInstance().applyTheme(songViewHolder.itemView);
        songViewHolder.bind((Integer) owner.items.get(position), position);

    }
}
