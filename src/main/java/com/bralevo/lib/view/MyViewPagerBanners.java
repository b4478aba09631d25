/*
 * A ViewPager that shows a list of image URLs as center-cropped banners loaded with Glide, and
 * that can advance itself on a timer. setImageResources builds an adapter over the URL list and
 * passes each tap to the listener along with that page's position. startImageCycle schedules a
 * runnable on the main looper that steps one page forward every three seconds and posts itself
 * again, and pushImageCycle cancels it.
 */
package com.bralevo.lib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyViewPagerBanners extends ViewPager {

    public interface PagerBannersListener {
        void onImageClick(int i, View view);
    }

    private static final long CYCLE_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The runnable keeps posting itself until pushImageCycle removes it, even when there are too
     * few pages to move; with three pages the index goes 0, 1, 2 and then wraps back to 0.
     */
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1)
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            handler.postDelayed(this, CYCLE_MS);
        }
    };

    public MyViewPagerBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageResources(final List<String> urls, final PagerBannersListener listener) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(imageView).load(urls.get(position)).into(imageView);
                imageView.setOnClickListener(v -> listener.onImageClick(position, v));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void startImageCycle() {
        // Removing any pending run first means that calling startImageCycle twice still leaves
        // only one timer running.
        pushImageCycle();
        handler.postDelayed(cycle, CYCLE_MS);
    }

    public void pushImageCycle() {
        handler.removeCallbacks(cycle);
    }
}
