/*
 * Holds one crop rectangle in image coordinates, plus a copy of the owning view's image matrix.
 * invalidate maps the rectangle through that matrix into mDrawRect, the view-space rectangle that
 * draw and getHit both read. handleMotion turns view-space drag deltas back into image space with
 * the inverse matrix and clamps the result to the image bounds and a minimum size. It then stores
 * and remaps the result. setup must run before invalidate, draw, getHit or handleMotion, since
 * they read the rectangles it sets.
 */
package cn.zalvovo.carcarer.controller.crop;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * The crop box over a CropImageView. It is kept in image coordinates and drawn through the view's
 * image matrix.
 */
public class HighlightView {

    /**
     * The edge codes are bit flags, so a corner hit combines two of them; GROW_LEFT | GROW_TOP =
     * 10. MOVE is only ever used alone.
     */
    static final int NONE = 0;
    static final int MOVE = 1;
    static final int GROW_LEFT = 2;
    static final int GROW_RIGHT = 4;
    static final int GROW_TOP = 8;
    static final int GROW_BOTTOM = 16;
    /**
     * Smallest width or height, in image pixels, that a resize may leave.
     */
    private static final float MIN_SIZE = 10F;

    /**
     * CropImageView sets this whenever its display matrix changes. invalidate must follow to remap
     * mDrawRect.
     */
    final Matrix mMatrix = new Matrix();
    private final View mView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * mCropRect in view coordinates. It is stale until invalidate runs.
     */
    private final RectF mDrawRect = new RectF();
    private Rect mImageRect;
    /**
     * Held by reference: handleMotion writes into this same object, so the RectF passed to setup
     * changes with every drag.
     */
    private RectF mCropRect;
    private boolean mCircle;
    private boolean mMaintainAspectRatio;
    private boolean mResizable;
    private boolean mFocused;

    public HighlightView(View view) {
        mView = view;
    }

    /**
     * @param imageRect the image bounds the box stays in
     * @param cropRect the box, in image coordinates
     * @param resizable whether dragging an edge resizes the box
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio,
            boolean resizable) {
        mMatrix.set(m);
        mImageRect = imageRect;
        mCropRect = cropRect;
        mCircle = circle;
        mMaintainAspectRatio = maintainAspectRatio;
        mResizable = resizable;
        // A 2 dp stroke. The handle radius of three strokes and getHit's 20 dp slop also scale
        // with density.
        mPaint.setStrokeWidth(2 * mView.getResources().getDisplayMetrics().density);
        invalidate();
    }

    /** The box in image pixels. */
    public Rect getCropRect() {
        // The casts truncate, so a left edge of 10.7 becomes 10.
        return new Rect((int) mCropRect.left, (int) mCropRect.top, (int) mCropRect.right, (int) mCropRect.bottom);
    }

    public void setFocus(boolean focus) {
        mFocused = focus;
    }

    public boolean hasFocus() {
        return mFocused;
    }

    void invalidate() {
        // Must follow any change to mCropRect or mMatrix, since draw and getHit read only
        // mDrawRect.
        mDrawRect.set(mCropRect);
        mMatrix.mapRect(mDrawRect);
        mView.invalidate();
    }

    /** Dims the image outside the focused box and outlines the box, with edge handles when resizable. */
    public void draw(Canvas canvas) {
        Path path = new Path();
        if (mCircle) {
            // The circle's diameter is the box width. The box height is not used.
            path.addCircle(mDrawRect.centerX(), mDrawRect.centerY(), mDrawRect.width() / 2, Path.Direction.CW);
        } else {
            path.addRect(mDrawRect, Path.Direction.CW);
        }
        if (mFocused) {
            canvas.save();
            // Clipping to the outside of the path darkens everything except the box.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawColor(0x99000000);
            canvas.restore();
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mFocused ? 0xFFFF8A00 : 0xFFFFFFFF);
        canvas.drawPath(path, mPaint);
        if (mFocused && mResizable) {
            mPaint.setStyle(Paint.Style.FILL);
            // Handles sit at the midpoints of the four edges, three stroke widths in radius.
            float r = mPaint.getStrokeWidth() * 3;
            canvas.drawCircle(mDrawRect.left, mDrawRect.centerY(), r, mPaint);
            canvas.drawCircle(mDrawRect.right, mDrawRect.centerY(), r, mPaint);
            canvas.drawCircle(mDrawRect.centerX(), mDrawRect.top, r, mPaint);
            canvas.drawCircle(mDrawRect.centerX(), mDrawRect.bottom, r, mPaint);
        }
    }

    /** What a touch at the view point x, y takes hold of: edges to grow, MOVE, or NONE. */
    int getHit(float x, float y) {
        float slop = 20 * mView.getResources().getDisplayMetrics().density;
        int edge = NONE;
        // Edge bits are set only for points inside the box grown by the slop. Near a corner, both
        // neighbouring bits are set.
        if (mResizable && x > mDrawRect.left - slop && x < mDrawRect.right + slop
                && y > mDrawRect.top - slop && y < mDrawRect.bottom + slop) {
            if (Math.abs(x - mDrawRect.left) < slop) {
                edge |= GROW_LEFT;
            }
            if (Math.abs(x - mDrawRect.right) < slop) {
                edge |= GROW_RIGHT;
            }
            if (Math.abs(y - mDrawRect.top) < slop) {
                edge |= GROW_TOP;
            }
            if (Math.abs(y - mDrawRect.bottom) < slop) {
                edge |= GROW_BOTTOM;
            }
        }
        // Inside the box but away from every edge gives a move. When the box is not resizable,
        // edges never set, so any inside point gives a move.
        if (edge == NONE && mDrawRect.contains(x, y)) {
            edge = MOVE;
        }
        return edge;
    }

    /** Moves the box or the held edges by a view distance, keeping the box inside the image. */
    void handleMotion(int edge, float dx, float dy) {
        // The inverse maps view deltas to image deltas. mapVectors ignores translation, so at a
        // display scale of 2 a 30 px drag moves 15 image pixels.
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] d = {dx, dy};
        inverse.mapVectors(d);
        RectF r = new RectF(mCropRect);
        if (edge == MOVE) {
            // The offset is clamped so the box stays in the image. With the box's left edge and
            // the image's left edge both at 0, dx = -5 gives max(0, -5) = 0.
            r.offset(Math.max(mImageRect.left - r.left, Math.min(d[0], mImageRect.right - r.right)),
                    Math.max(mImageRect.top - r.top, Math.min(d[1], mImageRect.bottom - r.bottom)));
        } else {
            if ((edge & GROW_LEFT) != 0) {
                // Each held edge is clamped to the image and kept at least MIN_SIZE from the
                // opposite edge.
                r.left = Math.max(mImageRect.left, Math.min(r.left + d[0], r.right - MIN_SIZE));
            }
            if ((edge & GROW_RIGHT) != 0) {
                r.right = Math.min(mImageRect.right, Math.max(r.right + d[0], r.left + MIN_SIZE));
            }
            if ((edge & GROW_TOP) != 0) {
                r.top = Math.max(mImageRect.top, Math.min(r.top + d[1], r.bottom - MIN_SIZE));
            }
            if ((edge & GROW_BOTTOM) != 0) {
                r.bottom = Math.min(mImageRect.bottom, Math.max(r.bottom + d[1], r.top + MIN_SIZE));
            }
            if (mMaintainAspectRatio) {
                // Uses the ratio from before this drag. Any horizontal bit recomputes the height
                // from the new width, so a corner grab counts as horizontal. Otherwise the width
                // follows the new height.
                float ratio = mCropRect.width() / mCropRect.height();
                if ((edge & (GROW_LEFT | GROW_RIGHT)) != 0) {
                    r.bottom = r.top + r.width() / ratio;
                } else {
                    r.right = r.left + r.height() * ratio;
                }
                // If the ratio-adjusted box leaves the image, the whole drag step is dropped and
                // the box stays as it was.
                if (!new RectF(mImageRect).contains(r)) {
                    return;
                }
            }
        }
        // Written into the shared RectF, then remapped for drawing.
        mCropRect.set(r);
        invalidate();
    }
}
