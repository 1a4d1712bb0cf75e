/*
 * Checks that FaceOverlayView draws one box and one score text per Camera.Face by drawing into a
 * Canvas that records its drawRect and drawText calls as strings. Faces are given in camera
 * coordinates from -1000 to 1000 on each axis, and the expected boxes fit a linear map onto the
 * 200x200 layout: -1000 gives 0 and 0 gives 100. setDisplayOrientation(90) is then expected to
 * move each box to the other horizontal half.
 */
package com.welvotec.riatech.welvotec.updated;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceOverlayViewTest {

    @Test
    public void drawsABoxAndScorePerFaceTurnedForTheDisplay() {
        FaceOverlayView view = new FaceOverlayView(RuntimeEnvironment.getApplication());
        // Gives the view the 200x200 size that the expected pixel coordinates are scaled to.
        view.layout(0, 0, 200, 200);
        view.setFaces(new Camera.Face[]{face(-1000, -1000, 0, 0, 87), face(0, 0, 1000, 1000, 55)});

        // In each expected pair, the score text sits 250 right of and 150 above the box's left-top
        // corner; for example, box [100,100,...] gives text at 350,-50.
        assertEquals(List.of("[0,0,100,100]", "Score 87 at 250,-150", "[100,100,200,200]", "Score 55 at 350,-50"),
                draw(view));

        view.setDisplayOrientation(90);
        assertEquals(List.of("[100,0,200,100]", "Score 87 at 350,-150", "[0,100,100,200]", "Score 55 at 250,-50"),
                draw(view));
    }

    @Test
    public void facesWithoutEyePointsStillDrawTheirBoxAndScore() {
        FaceOverlayView view = new FaceOverlayView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 200);
        // a camera without eye detection leaves both eye points null
        Camera.Face face = face(-1000, -1000, 0, 0, 87);
        face.leftEye = null;
        face.rightEye = null;
        view.setFaces(new Camera.Face[]{face});

        assertEquals(List.of("[0,0,100,100]", "Score 87 at 250,-150"), draw(view));
    }

    private static Camera.Face face(int left, int top, int right, int bottom, int score) {
        Camera.Face face = new Camera.Face();
        face.rect = new Rect(left, top, right, bottom);
        face.score = score;
        face.leftEye = new Point(left, top);
        face.rightEye = new Point(right, top);
        return face;
    }

    private static List<String> draw(FaceOverlayView view) {
        List<String> calls = new ArrayList<>();
        // Only drawRect(RectF, Paint) and drawText(String, float, float, Paint) are recorded,
        // rounded to whole pixels; any other drawing goes unrecorded into the bitmap.
        view.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                calls.add("[" + Math.round(rect.left) + "," + Math.round(rect.top) + ","
                        + Math.round(rect.right) + "," + Math.round(rect.bottom) + "]");
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                calls.add(text + " at " + Math.round(x) + "," + Math.round(y));
            }
        });
        return calls;
    }
}
