/*
 * Hotel photo pager built on LoopingViewPager. setImageUrls installs a GalleryAdapter that creates
 * one centre-cropped ImageView per URL. Each view is filled from bitmapCache when possible;
 * otherwise an ImageLoader request starts, and its handle is kept in the view's tag so destroyItem
 * can cancel it. Auto-paging posts autoPageRunnable on a Handler 4000 ms ahead, and touch events
 * pause it while a finger is down.
 */
package com.bridetia.core.hotel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridetia.core.util.cache.ImageLoader;
import com.bridetia.core.widget.LoopingViewPager;

import java.util.HashMap;
import java.util.List;

public class HotelDetailsGallery extends LoopingViewPager {
    public HotelDetailsGallery(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    final HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    List<HotelResponse.ImageUrl> imageUrls;

    public void setImageUrls(final List<HotelResponse.ImageUrl> imageUrls) {
        this.imageUrls = imageUrls;
        setAdapter(new GalleryAdapter());
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers whether auto-paging was on, so lifting the finger restores it: on
                // before the press, off during the drag, on again afterwards.
                resumeAutoPaging = autoPaging;
                setAutoPaging(false);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                setAutoPaging(resumeAutoPaging);
                // Cleared so a later UP or CANCEL without a new DOWN cannot switch auto-paging
                // back on.
                resumeAutoPaging = false;
                break;
        }

        return super.onTouchEvent(ev);
    }

    private final Handler handler = new Handler();
    private final Runnable autoPageRunnable = new GalleryAutoScroll(this);
    private boolean autoPaging;
    private boolean resumeAutoPaging;

    public void setAutoPaging(final boolean autoPaging) {
        // Calls made before setImageUrls are ignored, so auto-paging has to be enabled after the
        // URLs are set.
        if (imageUrls != null) {
            // Only an off-to-on or on-to-off change does anything, so repeated enable calls never
            // post a second pending runnable.
            if (autoPaging && !this.autoPaging) {
                this.autoPaging = true;
                scheduleNextPage();
            } else if (!autoPaging && this.autoPaging) {
                this.autoPaging = false;
                handler.removeCallbacks(autoPageRunnable);
            }
        }
    }

    final void scheduleNextPage() {
        // Posts a single run 4000 ms ahead; this method does not repeat by itself.
        handler.postDelayed(autoPageRunnable, 4000);
    }

    private final class GalleryAdapter extends PagerAdapter {
        @Override
        public final int getCount() {
            // With no URLs set, the adapter reports zero pages.
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public final boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(view);
            final String url = imageUrls.get(position).url;
            // A cached bitmap is shown at once and no load is started, which leaves the view's tag
            // null.
            Bitmap bitmap = bitmapCache.get(url);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else {
                // The load is sized to the pager's current width and height. The returned handle
                // is stored as the tag so destroyItem can cancel a load still in flight.
                view.setTag(ImageLoader.getInstance().load(getContext(),
                                                           url,
                                                           getWidth(),
                                                           getHeight(),
                                                           Bitmap.Config.ARGB_8888,
                                                           new GalleryImageCallback(HotelDetailsGallery.this, view)));
            }
            return view;
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            View view = (View) object;
            // The tag is null for views filled from the cache, hence the null check before
            // cancelling.
            ImageLoader.ImageLoadHandle callback = (ImageLoader.ImageLoadHandle) view.getTag();
            if (callback != null) {
                callback.cancel();
            }
            container.removeView(view);
        }
    }
}
