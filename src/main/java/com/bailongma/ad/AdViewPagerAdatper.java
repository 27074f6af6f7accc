/*
 * Supplies one full-screen ImageView per item of a splash ad, decoding each image from the cache
 * file keyed by the item's md5. Only the last page gets a tap that ends the splash through the
 * done listener.
 */
package com.bailongma.ad;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import unnamed.SplashAdController;
import unnamed.SplashAdInfo;
import unnamed.SplashCacheStore;

/**
 * The pages of a splash ad of several images: each item's cached image. A tap on the last page
 * tells the callback, since no page follows it.
 */
public final class AdViewPagerAdatper extends PagerAdapter {

    private final SplashAdInfo adInfo;
    private final SplashAdController.SplashDoneListener callback;
    private final Activity activity;

    public AdViewPagerAdatper(SplashAdInfo adInfo, SplashAdController.SplashDoneListener callback, Activity activity) {
        this.adInfo = adInfo;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return adInfo.items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object page) {
        // Each page object is the ImageView itself, so an identity check matches a view to its
        // page.
        return view == page;
    }

    @Override
    public Object instantiateItem(ViewGroup pager, int position) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // If the cached file is missing or cannot be decoded, BitmapFactory returns null and the
        // page stays blank.
        image.setImageBitmap(BitmapFactory.decodeFile(SplashCacheStore.getCachedPath(adInfo.items.get(position).md5)));
        if (position == getCount() - 1) {
            // With three items, only position 2 gets this listener, and a tap on it reports result
            // 1 to the callback.
            image.setOnClickListener(view -> callback.onDone(1));
        }
        pager.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup pager, int position, Object page) {
        pager.removeView((View) page);
    }
}
