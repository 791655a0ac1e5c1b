/*
 * Draws a dimmed gradient mask with a clear circular hole over the home screen and wires two tap
 * areas to confirm, cancel or help listeners that are built with this view. dispatchDraw renders
 * the mask once into a cached bitmap, then draws the child views on top. The circle's centre comes
 * from getMapMaskYOrigin, which reads the message group's laid-out position, so the bitmap
 * reflects the size and layout at the first draw. onLocationStatusChanged sets the message text,
 * the divider visibility and the map area's click behaviour for each location status.
 */
package com.bridetia.core.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.util.location.LocationStatus;
import com.bridetia.core.util.location.LocationStatusListener;

public class HomeOverlayView extends RelativeLayout implements LocationStatusListener {

    public interface HomeOverlayListener {

        void onConfirm();

        void onCancel();
    }

    Bitmap overlayBitmap;
    private View textHitArea;
    private View mapHitArea;
    private ViewGroup orLabelDivider;
    private ViewGroup mapMessageGroup;
    private TextView mapMessageText;
    private final int circleColor;
    private final int maskTopColor;
    private final int maskBottomColor;
    private float circleRadiusScale;
    HomeOverlayListener homeOverlayListener;

    @TargetApi(11)
    public HomeOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Draw this view in a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // clipPath, which dispatchDraw relies on, is not supported on hardware-accelerated
            // canvases before API 18, so the view is drawn in software.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        Resources resources = context.getResources();
        circleColor = resources.getColor(R.color.home_overlay_circle_color);
        maskTopColor = resources.getColor(R.color.home_overlay_mask_top_color);
        maskBottomColor = resources.getColor(R.color.home_overlay_mask_bottom_color);

        TypedValue typedValue = new TypedValue();
        // Read through TypedValue because the resource holds a plain float scale, not a pixel
        // dimension.
        getResources().getValue(R.dimen.home_overlay_circle_radius_scale, typedValue, true);
        circleRadiusScale = typedValue.getFloat();
    }

    @Override
    protected void onFinishInflate() {
        orLabelDivider = (ViewGroup) findViewById(R.id.home_overlay_orlabel_divider);
        mapMessageGroup = (ViewGroup) findViewById(R.id.home_overlay_viewgroup_map_message);
        mapMessageText = (TextView) findViewById(R.id.home_overlay_textview_map_message);

        textHitArea = findViewById(R.id.home_overlay_view_text_hit_area);
        textHitArea.setOnClickListener(new HomeOverlayCancelListener(this));
        mapHitArea = findViewById(R.id.home_overlay_view_map_hit_area);

        // Starts in the available state, so the message and the confirm tap area are set before
        // any real status arrives.
        onLocationStatusChanged(LocationStatus.AVALIABLE);
    }

    public void setHomeOverlayListener(HomeOverlayListener listener) {
        this.homeOverlayListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Built only once; later draws reuse the bitmap, and a size change does not rebuild the
        // mask here.
        if (overlayBitmap == null) {
            int width = getWidth();
            int height = getHeight();

            // Width and height must both be positive at this point, because createBitmap rejects a
            // zero size.
            overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas overlayCanvas = new Canvas(overlayBitmap);

            overlayCanvas.save();

            Path circlePath = new Path();
            // Example: a 720 by 1200 view with a scale of 0.4 gets a radius of 720 * 0.4 = 288 px,
            // centred horizontally at x 360.
            float circleRadius = Math.min(width, height) * circleRadiusScale;
            int cx = width / 2;
            int cy = getMapMaskYOrigin();
            circlePath.addCircle(cx, cy, circleRadius, Path.Direction.CW);

            // Clipping to the canvas bounds and then subtracting the circle leaves the gradient
            // painted everywhere except inside the hole. The later restore drops this clip so the
            // stroke can be drawn across the hole's edge.
            overlayCanvas.clipRect(canvas.getClipBounds());
            overlayCanvas.clipPath(circlePath, Region.Op.DIFFERENCE);

            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setShader(null);
            // The gradient runs vertically, from the top mask colour at y 0 to the bottom colour
            // at the view's full height.
            maskPaint.setShader(new LinearGradient(
                    0, 0, 0, height, maskTopColor, maskBottomColor,
                    Shader.TileMode.MIRROR));
            overlayCanvas.drawPaint(maskPaint);

            overlayCanvas.restore();

            // Circle stroke
            Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStrokeWidth(getContext().getResources()
                    .getDimensionPixelSize(R.dimen.home_overlay_circle_stroke_width));
            strokePaint.setColor(circleColor);
            strokePaint.setStyle(Paint.Style.STROKE);

            // The stroke is centred on the hole's edge, so half of its width falls inside the
            // clear area.
            overlayCanvas.drawCircle(cx, cy, circleRadius, strokePaint);
        }
        canvas.drawBitmap(overlayBitmap, 0, 0, null);

        // Children are drawn after the bitmap, so the message, divider and hit areas sit above the
        // mask.
        super.dispatchDraw(canvas);
    }

    /**
     * Displays the message according to the location available status.
     *
     * @param status Availability of the location sources.
     */
    @Override
    public final void onLocationStatusChanged(LocationStatus status) {
        // Any status other than the three handled here keeps the previous text and listeners but
        // still shows the message group.
        if (status == LocationStatus.AVALIABLE) {
            orLabelDivider.setVisibility(View.VISIBLE);
            mapMessageText.setText(R.string.home_overlay_location_available);
            mapHitArea.setOnClickListener(new HomeOverlayConfirmListener(this));
        } else if (status == LocationStatus.UNAVALIABLE) {
            orLabelDivider.setVisibility(View.INVISIBLE);
            mapMessageText.setText(R.string.home_overlay_location_unavailable);
            // Clearing the listener makes taps on the map area do nothing while the location is
            // unavailable.
            mapHitArea.setOnClickListener(null);
        } else if (status == LocationStatus.NO_SOURCES) {
            orLabelDivider.setVisibility(View.INVISIBLE);
            mapMessageText.setText(R.string.home_overlay_location_no_sources);
            mapHitArea.setOnClickListener(new HomeOverlayHelpListener(this));
        }
        mapMessageGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Get the Y-Coordinate of the map mask circle center.
     *
     * @return Y origin of the map mask circle radius (px).
     */
    public int getMapMaskYOrigin() {
        int promoHeight = getResources().getDimensionPixelSize(R.dimen.home_promotion_height);
        // This is the height of the band from the message group's top down to promoHeight above
        // the bottom edge, and the centre sits midway in that band. Example: height 1000, message
        // top 600 and promo height 100 give 300, so y is 600 + 150 = 750.
        int heightAboveMessage = getHeight() - mapMessageGroup.getTop() - promoHeight;
        int messageTop = mapMessageGroup.getTop();
        return messageTop + heightAboveMessage / 2;
    }
}
