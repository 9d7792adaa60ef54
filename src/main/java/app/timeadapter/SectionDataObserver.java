/*
 * Keeps a TimeSectionAdapter's position tables current by rebuilding them on every data change the
 * adapter reports. Each callback ignores its range arguments and runs a full rebuild, so partial
 * notifications are handled the same as a full change.
 */
package app.timeadapter;

import androidx.recyclerview.widget.RecyclerView;

class SectionDataObserver extends RecyclerView.AdapterDataObserver
{
	/**
	 * The adapter whose tables are rebuilt; it registers this observer on itself in its
	 * constructor.
	 */
	final TimeSectionAdapter owner;

	SectionDataObserver(TimeSectionAdapter timeSectionAdapter)
	{
		super();
		owner = timeSectionAdapter;
	}

	@Override
	public void onChanged()
	{
		owner.rebuildPositions();
	}

	@Override
	public void onItemRangeChanged(int positionStart, int itemCount)
	{
		owner.rebuildPositions();
	}

	@Override
	public void onItemRangeInserted(int positionStart, int itemCount)
	{
		owner.rebuildPositions();
	}

	@Override
	public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount)
	{
		owner.rebuildPositions();
	}

	@Override
	public void onItemRangeRemoved(int positionStart, int itemCount)
	{
		owner.rebuildPositions();
	}
}
