/*
 * Draws a bitmap through a display matrix, built as the fit-to-view base matrix followed by the
 * supplementary matrix. It copies that matrix into every HighlightView so the crop boxes stay
 * aligned with the image. A touch down picks the first focused box under the finger and the edge
 * it hit. Later moves pass the finger's change since the previous event to that box, and up or
 * cancel releases it. Layout changes refit the base, and onDraw paints each box over the image.
 */
package cn.zalvovo.carcarer.controller.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows a bitmap fitted into the view with crop boxes over it; a touch drags the focused box or
 * its edges.
 */
public class CropImageView extends ImageView {

    /**
     * Package-visible boxes, hit-tested and drawn in the order they were added.
     */
    final ArrayList<HighlightView> mHighlightViews = new ArrayList<HighlightView>();
    /** Fits the bitmap into the view. */
    private final Matrix mBaseMatrix = new Matrix();
    /** Moves made on top of the fit. */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Always base followed by supp. applyMatrix recomputes it and copies it into each box.
     */
    private final Matrix mDisplayMatrix = new Matrix();
    private Bitmap mBitmap;
    /**
     * The box being dragged, or null when no drag is active.
     */
    private HighlightView mMotionView;
    /**
     * Bit set from HighlightView.getHit for the current drag.
     */
    private int mMotionEdge;
    /**
     * Previous touch point, updated after every event so each ACTION_MOVE gets a per-event delta.
     */
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void add(HighlightView hv) {
        // The box gets the current display matrix so it maps correctly before the next
        // applyMatrix.
        hv.mMatrix.set(mDisplayMatrix);
        hv.invalidate();
        mHighlightViews.add(hv);
        invalidate();
    }

    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        // With resetSupp false, the earlier zoom and pan survive the bitmap swap. The base is
        // refitted either way.
        if (resetSupp) {
            mSuppMatrix.reset();
        }
        fitBase();
    }

    /** The zoom made on top of the fit. */
    public float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Centres the image on the given axes where it is smaller than the view, or else moves it to
     * leave no gap at an edge.
     */
    public void center(boolean horizontal, boolean vertical) {
        if (mBitmap == null) {
            return;
        }
        // Bitmap bounds mapped into view coordinates, so the shift accounts for both base and
        // supplementary transforms.
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mDisplayMatrix.mapRect(rect);
        mSuppMatrix.postTranslate(horizontal ? centerDelta(rect.left, rect.right, getWidth()) : 0,
                vertical ? centerDelta(rect.top, rect.bottom, getHeight()) : 0);
        applyMatrix();
    }

    /**
     * Shift along one axis. An image shorter than the view is centred: start 10, end 110, size 200
     * gives (200 - 100) / 2 - 10 = 40. Otherwise a gap at the start is closed by -start and a gap
     * at the end by size - end. When both edges lie outside the view, the shift is 0.
     */
    private static float centerDelta(float start, float end, int size) {
        if (end - start < size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    /** Fits the bitmap into the view, centred, at most 3 times its size. */
    private void fitBase() {
        // Reset first, so a null bitmap or a view not yet laid out leaves an identity base.
        mBaseMatrix.reset();
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Uniform scale by the tighter axis, capped at 3. A 100x50 bitmap in a 600x400 view
            // gives min(6, 8) = 6, capped to 3. It is then centred with offsets (600 - 300) / 2 =
            // 150 and (400 - 150) / 2 = 125.
            float scale = Math.min(3F, Math.min((float) getWidth() / mBitmap.getWidth(),
                    (float) getHeight() / mBitmap.getHeight()));
            mBaseMatrix.setScale(scale, scale);
            mBaseMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
                    (getHeight() - mBitmap.getHeight() * scale) / 2);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDisplayMatrix);
        for (HighlightView hv : mHighlightViews) {
            hv.mMatrix.set(mDisplayMatrix);
            hv.invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refit only when the bounds changed, since the fit depends only on view and bitmap size.
        if (changed) {
            fitBase();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            for (HighlightView hv : mHighlightViews) {
                // Only a focused box can be grabbed. An unfocused one counts as NONE without being
                // hit-tested.
                int edge = hv.hasFocus() ? hv.getHit(event.getX(), event.getY()) : HighlightView.NONE;
                if (edge != HighlightView.NONE) {
                    mMotionView = hv;
                    mMotionEdge = edge;
                    // The first match wins, so among overlapping focused boxes the one added
                    // earliest takes the drag.
                    break;
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mMotionView != null) {
                mMotionView.handleMotion(mMotionEdge, event.getX() - mLastX, event.getY() - mLastY);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mMotionView = null;
            break;
        }
        // Updated for every action, including DOWN, so the first MOVE's delta is measured from the
        // down point.
        mLastX = event.getX();
        mLastY = event.getY();
        // Returns true for every event so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (HighlightView hv : mHighlightViews) {
            hv.draw(canvas);
        }
    }
}
