// Stand-in for com.synnapps:carouselview, which no registry here serves.
package com.synnapps.carouselview;

import android.view.View;

/** Supplies the whole view of each carousel page. */
public interface ViewListener {
    View setViewForPosition(int position);
}
