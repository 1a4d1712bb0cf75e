// Stand-in for TourGuide (tourguide.tourguide), a small replacement: playOn(view) lays a layer over the activity's
// content holding the tooltip's description beside the view (above it for Gravity.TOP, else below), a pointer dot on
// the view and the overlay's colour; a touch on the view passes through the overlay. cleanUp() removes the layer.
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The overlay has no cut-out around the target: a touch inside the target's screen bounds is
 * declined by the layer so the content beneath gets it. The tooltip and dot are placed again from
 * those bounds each time the layer is laid out.
 */
public class TourGuide {

    public enum Technique {
        Click
    }

    private final Activity activity;
    private ToolTip toolTip;
    private Pointer pointer;
    private Overlay overlay;
    private FrameLayout layer;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    /**
     * The technique is ignored; Click is the only value this enum has.
     */
    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public TourGuide playOn(final View target) {
        layer = new FrameLayout(activity) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return !bounds(target).contains((int) event.getRawX(), (int) event.getRawY()) && super.onTouchEvent(event);
            }
        };
        if (overlay != null) {
            layer.setBackgroundColor(overlay.backgroundColor);
            layer.setClickable(overlay.disableClick);
            if (overlay.onClickListener != null) {
                layer.setOnClickListener(overlay.onClickListener);
            }
        }
        final TextView description = new TextView(activity);
        if (toolTip != null) {
            description.setText(toolTip.description);
            description.setTextColor(Color.WHITE);
            description.setBackgroundColor(Color.parseColor("#E91E63"));
            description.setPadding(24, 16, 24, 16);
            if (toolTip.shadow) {
                description.setElevation(8);
            }
            layer.addView(description, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (toolTip.enterAnimation != null) {
                description.startAnimation(toolTip.enterAnimation);
            }
        }
        final View dot = new View(activity);
        if (pointer != null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.WHITE);
            dot.setBackground(circle);
            layer.addView(dot, new FrameLayout.LayoutParams(48, 48));
        }
        layer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            Rect area = bounds(target);
            int[] origin = new int[2];
            layer.getLocationOnScreen(origin);
            area.offset(-origin[0], -origin[1]);
            description.setX(area.left);
            description.setY(toolTip != null && toolTip.gravity == Gravity.TOP ? area.top - description.getHeight() : area.bottom);
            if (pointer != null) {
                Rect spot = new Rect();
                Gravity.apply(pointer.gravity, dot.getWidth(), dot.getHeight(), area, spot);
                dot.setX(spot.left);
                dot.setY(spot.top);
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public void cleanUp() {
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
    }

    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
