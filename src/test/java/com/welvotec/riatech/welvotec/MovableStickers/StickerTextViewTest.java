/*
 * Exercises the two sticker views inside a bare FrameLayout. layout() measures the tree to an
 * exact size and places it by hand, and touch() sends single synthetic touches. The first test
 * checks that the text sticker shrinks its text to fit; the second drags, resizes, unhides and
 * deletes an image sticker.
 */
package com.welvotec.riatech.welvotec.MovableStickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTextViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsItsTextShrunkToFitInsideItsFrame() {
        FrameLayout parent = new FrameLayout(context);
        StickerTextView sticker = new StickerTextView(context);
        parent.addView(sticker);
        sticker.setText("Hello sticker");
        // An exact 600x200 pass gives the text view a fixed box to fit its text into.
        layout(parent, 600, 200);

        AutoResizeTextView text = (AutoResizeTextView) sticker.getMainView();
        assertEquals("Hello sticker", sticker.getText());
        assertSame(sticker, text.getParent());
        assertTrue(text.getWidth() > 0 && text.getWidth() < sticker.getWidth());
        // The text size is compared in pixels: 400 scaled pixels times scaledDensity, so the text
        // must have been shrunk below that.
        assertTrue(text.getTextSize() < 400 * context.getResources().getDisplayMetrics().scaledDensity);
        assertTrue(text.getPaint().measureText("Hello sticker") <= text.getWidth());
    }

    @Test
    public void frameMovesResizesHidesItsControlsAndDeletes() {
        FrameLayout parent = new FrameLayout(context);
        // The parent is set as a real activity's content, so the sticker is attached to a window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(parent);
        StickerImageView sticker = new StickerImageView(context);
        parent.addView(sticker);
        layout(parent, 600, 600);

        // A drag that starts at the centre moves the frame by the finger's offset: from (300,300)
        // to (350,320) gives x 50 and y 20.
        touch(sticker, MotionEvent.ACTION_DOWN, 300, 300);
        touch(sticker, MotionEvent.ACTION_MOVE, 350, 320);
        assertEquals(50f, sticker.getX(), 0.1f);
        assertEquals(20f, sticker.getY(), 0.1f);

        // A drag that starts at the bottom-right corner resizes instead: moving by -100 and -50
        // takes 600x600 to 500x550.
        touch(sticker, MotionEvent.ACTION_DOWN, 595, 595);
        touch(sticker, MotionEvent.ACTION_MOVE, 495, 545);
        // The new size only takes effect after another layout pass.
        layout(parent, 600, 600);
        assertEquals(500, sticker.getWidth());
        assertEquals(550, sticker.getHeight());

        sticker.setControlItemsHidden(true);
        assertTrue(sticker.isHidden());
        // Any touch down brings hidden controls back.
        touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
        assertFalse(sticker.isHidden());

        touch(sticker, MotionEvent.ACTION_UP, 5, 5);
        layout(parent, 600, 600);
        // A tap on the top-left corner after a fresh layout deletes the sticker, and the removal
        // from its parent only happens once the main looper runs.
        touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
        touch(sticker, MotionEvent.ACTION_UP, 5, 5);
        ShadowLooper.idleMainLooper();
        assertNull(sticker.getParent());
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void touch(View view, int action, float x, float y) {
        // The same time serves as down time and event time, and metaState is 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
