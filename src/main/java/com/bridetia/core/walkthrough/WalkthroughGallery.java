/*
 * Draws the walkthrough images itself, sliding the current image left and the next one in from the
 * right as the pager scrolls. position, pageCount and offset are written by the page-change
 * listener before each invalidate.
 */
package com.bridetia.core.walkthrough;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.quatetia.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the walkthrough images.
 */
public class WalkthroughGallery extends View {
  private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
  private final Rect bounds = new Rect();
  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
  int position;
  int pageCount;
  float offset;

  public WalkthroughGallery(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setImageResourceIds(List<Integer> ids) {
    /*
    Clean up first!
     */
    for (Bitmap bitmap : bitmaps) bitmap.recycle();
    bitmaps.clear();

    /*
    Load them Images
     */
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPurgeable = true;
    for (Integer id : ids) {
      Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id, options);
      bitmaps.add(bitmap);
    }

    /*
    Redraw
     */
    invalidate();
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Skips drawing and logs when there are no images or fewer images than the pages the pager
    // reports.
    if (!bitmaps.isEmpty() && bitmaps.size() >= pageCount) {
      /*
      Draw the images
       */
      bounds.set(0, 0, getWidth(), getHeight());
      canvas.save();
      // Shifts by the swipe fraction. With width 400 and offset 0.25, the current image spans -100
      // to 300 and the next image spans 300 to 700.
      canvas.translate(-getWidth() * offset, 0);
      canvas.drawBitmap(bitmaps.get(position), null, bounds, paint);
      if (position < pageCount - 1) {
        canvas.translate(getWidth(), 0);
        canvas.drawBitmap(bitmaps.get(position + 1), null, bounds, paint);
      }
      canvas.restore();
    } else {
      DebugLog.logCaller();
    }
  }
}
