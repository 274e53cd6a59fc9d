// Stand-in for the kodmap KmRecyclerViewStickyHeader library, which no registry here serves.
package com.kodmap.library.kmrecyclerviewstickyheader;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header of the section at the top of the list over the list top. The next section's
 * header pushes it up as it scrolls in.
 */
public class KmHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final KmStickyListener listener;
    private View header;
    private int headerLayout;
    private int headerPosition = RecyclerView.NO_POSITION;

    public KmHeaderItemDecoration(KmStickyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }
        int topPosition = parent.getChildAdapterPosition(topChild);
        if (topPosition == RecyclerView.NO_POSITION) {
            return;
        }
        View currentHeader = headerFor(listener.getHeaderPositionForItem(topPosition), parent);

        // The first child below the header's bottom edge; if it opens the next section, the
        // current header is drawn above it.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > currentHeader.getHeight()) {
                int position = parent.getChildAdapterPosition(child);
                if (child.getTop() <= currentHeader.getHeight() && position != topPosition
                        && position != RecyclerView.NO_POSITION && listener.isHeader(position)) {
                    offset = child.getTop() - currentHeader.getHeight();
                }
                break;
            }
        }

        canvas.save();
        canvas.translate(0, offset);
        currentHeader.draw(canvas);
        canvas.restore();
    }

    // Inflates, binds and lays out the header view for a header row, reusing the last one while
    // the section stays the same.
    private View headerFor(int position, RecyclerView parent) {
        int layout = listener.getHeaderLayout(position);
        if (header == null || layout != headerLayout) {
            header = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            headerLayout = layout;
            headerPosition = RecyclerView.NO_POSITION;
        }
        if (position != headerPosition) {
            listener.bindHeaderData(header, position);
            headerPosition = position;
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            ViewGroup.LayoutParams params = header.getLayoutParams();
            int heightSpec = params != null && params.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }
}
