/*
 * Supplies the carousel with one inflated ad page per position. When both the bitmap list and the
 * link list are set, the page shows the bitmap at that position, and a tap on the overlay image
 * opens the link at the same index through an ACTION_VIEW intent. When either list is missing, the
 * page shows a loading placeholder from a fixed table.
 */
package app.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.lansaro.scooter.R;
import com.synnapps.carouselview.ViewListener;

import java.util.List;

public class AdViewListener implements ViewListener {
    /**
     * Five entries, matching the five-page count HomeFragment sets when it has no stored ads.
     */
    private final int[] placeholderImages = {
            R.mipmap.loading,
            R.mipmap.loading,
            R.mipmap.loading,
            R.mipmap.loading,
            R.mipmap.loading
    };

    Activity activity;
    List<Bitmap> adBitmaps;
    List<String> adLinks;

    public AdViewListener(Activity activity) {
        this.activity = activity;
    }

    public AdViewListener(Activity activity, List<Bitmap> adBitmap, List<String> adLinks) {
        this.activity = activity;
        this.adBitmaps = adBitmap;
        this.adLinks = adLinks;
    }

    @Override
    public View setViewForPosition(int position) {
        View view = activity.getLayoutInflater().inflate(R.layout.ads_item, null);

        ImageView adImageView = view.findViewById(R.id.ivAD);
        ImageView maskImageView = view.findViewById(R.id.ivADCickevent);

        // Both lists are read at the same position, so they must have equal length and be at least
        // as long as the carousel's page count.
        if ((adBitmaps != null) && (adLinks != null)) {
            adImageView.setImageBitmap(adBitmaps.get(position));
            maskImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = adLinks.get(position);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                }
            });
        } else {
            adImageView.setImageResource(placeholderImages[position]);
        }

        return view;
    }
}
