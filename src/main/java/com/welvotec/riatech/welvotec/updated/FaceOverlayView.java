/*
 * Draws a half-transparent green box and a "Score" label for each face handed over by the legacy
 * Android camera face detection. A caller pushes the detected faces in with setFaces, which
 * triggers a redraw, and sets the two orientation values with setDisplayOrientation and
 * setOrientation. onDraw builds a matrix from the display orientation and the view size to map
 * each face rectangle from camera coordinates into view pixels. It then rotates the canvas back by
 * the device orientation before drawing. The faces array and both orientations are fields shared
 * between the setters and onDraw, so the drawing always uses the latest values.
 */
package com.welvotec.riatech.welvotec.updated;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.View;

import com.welvotec.riatech.welvotec.R;

public class FaceOverlayView extends View {

    Context context;
    private Paint mPaint;
    private Paint paint;
    private int mDisplayOrientation;
    private int mOrientation;
    /**
     * Last faces passed to setFaces; null or empty means nothing is drawn.
     */
    private Camera.Face[] mFaces;

    private Paint mTextPaint;

    public FaceOverlayView(Context context ) {
        super(context);
        this.context = context;
        initialize();
    }

    private void initialize()
    {
        // We want a green box around the face:
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint .setColor(Color.GREEN);
        // Alpha 128 of 255 makes the filled box about half transparent, so the face stays visible
        // beneath it.
        mPaint .setAlpha(128);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        // Text size is in pixels, so the label does not scale with screen density.
        mTextPaint.setTextSize(20);
        mTextPaint.setColor(Color.GREEN);
        mTextPaint.setStyle(Paint.Style.FILL);

        BitmapFactory.decodeResource(context.getResources(), R.drawable.fox);
    }

    public void setFaces( Camera.Face[] faces )
    {
        mFaces = faces;
        // invalidate schedules onDraw, so new faces appear on the next frame without any other
        // call.
        invalidate();
    }

    public void setOrientation(int orientation)
    {
        // No invalidate here, so a new orientation only shows on the next redraw, for example the
        // one triggered by setFaces.
        mOrientation = orientation;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (mFaces!=null&&(mFaces.length>0))
        {
            RectF drawRect = new RectF();
            Matrix matrix = new Matrix();
            // Mirroring is passed as false, and the display orientation and the current view width
            // and height set how camera face coordinates, which Camera.Face gives in the range
            // -1000 to 1000, are mapped to view pixels.
            Util.prepareMatrix(matrix, false, mDisplayOrientation, getWidth(), getHeight());
            // The save here pairs with the restore after the loop, so the counter-rotation below
            // does not carry over to later drawing on this canvas.
            canvas.save();
            matrix.postRotate(mOrientation);
            // The matrix is rotated by +mOrientation and the canvas by -mOrientation, so boxes
            // line up while the canvas itself is turned back.
            canvas.rotate(-mOrientation);


            for(Camera.Face face:mFaces)
            {
                drawRect.set(face.rect);
                matrix.mapRect(drawRect);

                // The eye points are null where the camera detects no eyes.
                if (face.leftEye != null && face.rightEye != null) {
                    float left[] = new float[2];
                    left[0] = face.leftEye.x;
                    left[1] = face.leftEye.y;
                    matrix.mapPoints(left);

                    float right[] = new float[2];
                    right[0] = face.rightEye.x;
                    right[1] = face.rightEye.y;
                    matrix.mapPoints(right);
                }

                canvas.drawRect(drawRect, mPaint);

                // Widens the mapped box by 150 px on every side only to place the label; a box
                // with right 400 and top 200 puts the text at x 550, y 50.
                drawRect.set(drawRect.left-150, drawRect.top-150, drawRect.right+150, drawRect.bottom+150);

                // Camera.Face.score runs from 1 to 100 for detected faces.
                String currentText = "Score "+face.score;
                canvas.drawText(currentText, drawRect.right, drawRect.top, mTextPaint);
            }
            canvas.restore();
        }
    }

    public void setDisplayOrientation(int displayOrientation)
    {
        mDisplayOrientation = displayOrientation;
        invalidate();
    }
}
