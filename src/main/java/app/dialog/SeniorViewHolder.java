/*
 * One row of SeniorDialog's list. bind shows a string resource and checks the box when its
 * position equals the dialog's selectedIndex. A tap makes this row the selection and redraws every
 * row, so the previous check clears.
 */
package app.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tool.audio.cutter.ringtonemaker.R;

class SeniorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final SeniorDialog owner;
    private int position;
    private TextView titleView;
    private ImageView checkboxView;
    public SeniorViewHolder(SeniorDialog owner, View itemView) {
        super(itemView);
        this.owner = owner;
        this.titleView = (TextView) itemView.findViewById(R.id.title);
        this.checkboxView = (ImageView) itemView.findViewById(R.id.checkbox);
        itemView.setOnClickListener(this);
    }

    public void bind(Integer title, int position) {
        this.position = position;
        this.titleView.setText(title.intValue());
        checkboxView.setSelected(owner.selectedIndex == position);
    }
    @Override
    public void onClick(View v) {
        // Uses the position stored at bind time, since the holder is reused for other rows.
        owner.selectedIndex = this.position;
        owner.adapter.notifyDataSetChanged();
    }
}
