// Stand-in for the kodmap KmRecyclerViewStickyHeader library, which no registry here serves.
package com.kodmap.library.kmrecyclerviewstickyheader;

import android.view.View;

/** Implemented by an adapter whose rows fall into sections, each opened by a header row. */
public interface KmStickyListener {
    Integer getHeaderPositionForItem(Integer itemPosition);

    Integer getHeaderLayout(Integer headerPosition);

    void bindHeaderData(View header, Integer headerPosition);

    Boolean isHeader(Integer itemPosition);
}
