/*
 * View holder for section header rows that looks up its title TextView once, by the id passed in.
 */
package app.timeadapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class TimeHeaderHolder extends RecyclerView.ViewHolder
{
	protected TextView title = null;

	public TimeHeaderHolder(View v, int titleId)
	{
		super(v);

		title = (TextView) v.findViewById(titleId);
	}
}
