/*
 * Flattens sectioned data into one RecyclerView list, where each section contributes a header row
 * followed by its items. Subclasses supply section totals, per-section item counts, titles and
 * item holders; rebuildPositions turns these into four parallel arrays indexed by adapter
 * position. Its own SectionDataObserver and onAttachedToRecyclerView both trigger a rebuild, so
 * after changing data subclasses must call a notify method for counts and view types to refresh.
 * View type -1 marks a header and -3 an item.
 */
package app.timeadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import tool.audio.cutter.ringtonemaker.R;

public abstract class TimeSectionAdapter extends RecyclerView.Adapter
{
	/**
	 * These four arrays share one length, itemCount, and are indexed by adapter position.
	 */
	private int[] sectionIndex = null;
	private int[] itemIndex = null;
	private boolean[] headerFlags = null;
	private boolean[] footerFlags = null;
	/**
	 * Recomputed only in rebuildPositions; getItemCount returns this cached value.
	 */
	private int itemCount = 0;

	public TimeSectionAdapter()
	{
		// Registering here means every notify call on this adapter rebuilds the position tables.
		registerAdapterDataObserver(new SectionDataObserver(this));
	}

	protected abstract int getSectionCount();

	protected abstract int getItemCountInSection(int section);

	protected void bindHeaderHolder(final TimeHeaderHolder holder, int section)
	{
		String title = getSectionTitle(section);
		holder.title.setText(title);
	}

	protected abstract void bindItemHolder(RecyclerView.ViewHolder holder, int section, int position);

	/**
	 * Reads sectionIndex before any null check, so the tables must already be built by attach or a
	 * notify call.
	 */
	private void bindHolder(RecyclerView.ViewHolder holder, int position)
	{
		int section = sectionIndex[position];
		int inSection = itemIndex[position];

		if (headerFlags == null)
		{
			rebuildPositions();
		}

		if (headerFlags[position])
		{
			bindHeaderHolder((TimeHeaderHolder) holder, section);
		}
		else
		{
			if (footerFlags == null)
			{
				rebuildPositions();
			}

			if (!footerFlags[position])
			{
				bindItemHolder(holder, section, inSection);
			}
		}
	}

	private void attachToRecycler(RecyclerView recyclerView)
	{
		// Calls super directly because the public override delegates here; calling the override
		// would recurse.
		super.onAttachedToRecyclerView(recyclerView);

		rebuildPositions();
	}

	private int computeItemCount()
	{
		return itemCount;
	}

	protected abstract int getSectionTotal();

	protected abstract String getSectionTitle(int section);

	protected abstract int getHeaderLayoutCount();

	protected TimeHeaderHolder createHeaderHolder(ViewGroup root)
	{
		LayoutInflater inflater = LayoutInflater.from(root.getContext());

		getSectionCount();
		View layout = inflater.inflate(R.layout.layout_item_time_head_recycler, root, false);
		getHeaderLayoutCount();

		return new TimeHeaderHolder(layout, R.id.time_header);
	}

	private void setPositionInfo(int position, boolean isHeader, boolean isFooter, int section, int itemInSection)
	{
		headerFlags[position] = isHeader;
		footerFlags[position] = isFooter;
		sectionIndex[position] = section;
		itemIndex[position] = itemInSection;
	}

	private int countItems()
	{
		// Each section adds its items plus one header: sections holding 2 and 0 items give 2+1+0+1
		// = 4 positions.
		int sections = getSectionTotal();
		int itemsInSection = 0;

		for (int section = 0; section < sections; section++)
		{
			itemsInSection += getItemCountInSection(section);
			itemsInSection++;
		}

		return itemsInSection;
	}

	private void allocateArrays(int count)
	{
		sectionIndex = new int[count];
		itemIndex = new int[count];
		headerFlags = new boolean[count];
		footerFlags = new boolean[count];
	}

	private void computePositions()
	{
		int sections = getSectionTotal();
		int index = 0;

		for (int section = 0; section < sections; section++)
		{
			// For sections holding 2 and 0 items: position 0 is the header of section 0, positions
			// 1 and 2 are its items 0 and 1, and position 3 is the header of section 1.
			setPositionInfo(index, true, false, section, 0);
			index++;

			// Counts here must match those countItems saw, or index runs past the arrays.
			for (int item = 0; item < getItemCountInSection(section); item++)
			{
				setPositionInfo(index, false, false, section, item);
				index++;
			}
		}
	}

	/**
	 * Order matters: count first, then allocate fresh arrays of that size, then fill them, so no
	 * entries remain from an earlier, longer list.
	 */
	final void rebuildPositions()
	{
		itemCount = countItems();
		allocateArrays(itemCount);
		computePositions();
	}

	private RecyclerView.ViewHolder createHolder(ViewGroup viewGroup, int viewType)
	{
		// Items reach createItemHolder with view type -3, the value getPositionType gives
		// non-header rows.
		if (viewType == -1)
		{
			return createHeaderHolder(viewGroup);
		}
		else if (viewType == -2)
		{
			return null;
		}
		else
		{
			return createItemHolder(viewGroup, viewType);
		}
	}

	protected abstract RecyclerView.ViewHolder createItemHolder(ViewGroup root, int viewType);

	@Override
	public int getItemCount()
	{
		return computeItemCount();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView)
	{
		attachToRecycler(recyclerView);
	}

	private int getPositionType(int position)
	{
		// Builds the tables on demand when a view type is asked for before attachment.
		if (sectionIndex == null)
		{
			rebuildPositions();
		}

		int section = sectionIndex[position];
		int itemInSection = itemIndex[position];

		if (headerFlags == null)
		{
			rebuildPositions();
		}
		if (headerFlags[position])
		{
			return -1;
		}
		if (footerFlags == null)
		{
			rebuildPositions();
		}
		if (footerFlags[position])
		{
			return -2;
		}

		return -3;
	}

	@Override
	public int getItemViewType(int position)
	{
		return getPositionType(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindHolder(holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		return createHolder(viewGroup, viewType);
	}

	/**
	 * The position must be below getItemCount, or the array lookup throws.
	 */
	public boolean isFooterPosition(int position)
	{
		if (footerFlags == null)
		{
			rebuildPositions();
		}

		if (footerFlags[position])
		{
			return true;
		}

		return false;
	}

	/**
	 * SectionSpanLookup uses this to make header rows span the full grid width.
	 */
	public boolean isHeaderPosition(int position)
	{
		if (headerFlags == null)
		{
			rebuildPositions();
		}

		return headerFlags[position];
	}
}
