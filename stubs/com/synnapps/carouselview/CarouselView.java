// Stand-in for com.synnapps:carouselview, which no registry here serves.
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager whose pages come from a ViewListener (or ImageListener) and which, once given a page
 * count, moves to the next page every slide interval until paused.
 */
public class CarouselView extends FrameLayout {
    private final ViewPager viewPager;
    private int pageCount;
    private ViewListener viewListener;
    private ImageListener imageListener;
    private int slideInterval = 3500;
    private int pageTransformInterval = 400;
    private boolean playing;
    private boolean sliding;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (pageCount > 1) {
                sliding = true;
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pageCount, true);
                sliding = false;
            }
            postDelayed(this, slideInterval);
        }
    };

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // ViewPager has no public way to set how long a page change takes, so its scroller is
        // swapped for one that uses pageTransformInterval for the automatic slides.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, sliding ? pageTransformInterval : duration);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Keep the pager's own scroller and timing.
        }
    }

    /** Sets the number of pages, rebuilds them and starts sliding. */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        resetPages();
        playCarousel();
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
        resetPages();
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
        resetPages();
    }

    /** Time in ms each page stays before the next one slides in. */
    public void setSlideInterval(int slideInterval) {
        this.slideInterval = slideInterval;
        if (playing) {
            playCarousel();
        }
    }

    /** Time in ms the automatic move from one page to the next takes. */
    public void setPageTransformInterval(int pageTransformInterval) {
        this.pageTransformInterval = pageTransformInterval;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void playCarousel() {
        removeCallbacks(slide);
        playing = true;
        postDelayed(slide, slideInterval);
    }

    public void pauseCarousel() {
        removeCallbacks(slide);
        playing = false;
    }

    private void resetPages() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page;
                if (viewListener != null) {
                    page = viewListener.setViewForPosition(position);
                } else {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (imageListener != null) {
                        imageListener.setImageForPosition(position, imageView);
                    }
                    page = imageView;
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
    }
}
