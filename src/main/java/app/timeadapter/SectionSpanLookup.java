/*
 * Tells a GridLayoutManager how many columns each adapter position spans, using the adapter's
 * header and footer flags. Headers and footers fill a row; every other item takes one cell.
 */
package app.timeadapter;

import androidx.recyclerview.widget.GridLayoutManager;

public class SectionSpanLookup extends GridLayoutManager.SpanSizeLookup
{
	protected TimeSectionAdapter sectionAdapter = null;
	protected GridLayoutManager layoutManager = null;

	public SectionSpanLookup(TimeSectionAdapter sectionAdapter, GridLayoutManager layoutManager)
	{
		super();

		this.sectionAdapter = sectionAdapter;
		this.layoutManager = layoutManager;
	}

	@Override
	public int getSpanSize(int position)
	{
		// headers and footers span the whole row
		if (sectionAdapter.isHeaderPosition(position) || sectionAdapter.isFooterPosition(position))
		{
			return layoutManager.getSpanCount();
		}

		// With a span count of 3, a header takes all 3 columns and the items below it sit three to
		// a row.
		return 1;
	}
}
