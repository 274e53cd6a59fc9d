// Stand-in for com.synnapps:carouselview, which no registry here serves.
package com.synnapps.carouselview;

import android.widget.ImageView;

/** Fills the image of each carousel page; the carousel makes the ImageView. */
public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
