/*
 * Lets list rows slide left to uncover a row of menu buttons. setAdapter wraps the caller's
 * adapter so that every row view it makes becomes the content of a Row, which also holds buttons
 * built from the SwipeMenuCreator's menu. swipeEvent sees touches both while intercepting and in
 * the list's own handling, drags the touched Row by translation, snaps it open or shut on release,
 * and closes the previously opened row when a new touch lands on another.
 */
package cn.zalvovo.carcarer.views.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * List whose rows, swiped left, show the menu that the SwipeMenuCreator made for them.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returning false closes the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Row offset at touch down, so dragging an already open row continues from where it rests.
     */
    private int mStartOffset;
    private boolean mSwiping;
    private Row mTouchRow;
    /**
     * Row left open by the last release, closed on the next touch down that lands elsewhere.
     */
    private Row mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /** Wraps each row view of the adapter in a row that carries its menu. */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            {
                // Forwards the wrapped adapter's change and invalidation events so the list
                // refreshes as it would with the original adapter.
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                });
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getItemViewType(int position) {
                // Forwarding view types means a recycled Row holds content of the same type, so
                // that content can go back to the wrapped adapter as its convert view.
                return adapter.getItemViewType(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Any convertView comes from this wrapper, so it is a Row.
                Row row = (Row) convertView;
                if (row == null) {
                    // The creator runs once per new Row, not per position, so every position a Row
                    // is reused for shows the menu it was built with.
                    SwipeMenu menu = new SwipeMenu(getContext());
                    if (mMenuCreator != null) {
                        mMenuCreator.create(menu);
                    }
                    row = new Row(menu);
                }
                // setContent also closes the row, so a recycled row never shows a menu opened at
                // its old position.
                row.setContent(adapter.getView(position, row.mContent, parent));
                row.mPosition = position;
                return row;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEvent(ev) || super.onTouchEvent(ev);
    }

    /** Follows a horizontal drag on a row; true while the drag is a swipe. */
    private boolean swipeEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            // Off any row, pointToPosition gives INVALID_POSITION and getChildAt returns null,
            // leaving no touched row; header or footer views are not Rows either.
            View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            mTouchRow = child instanceof Row ? (Row) child : null;
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                mOpenRow.swipe(0);
                mOpenRow = null;
            }
            mStartOffset = mTouchRow == null ? 0 : mTouchRow.mOffset;
            return false;
        case MotionEvent.ACTION_MOVE:
            float dx = mDownX - ev.getX();
            // Becomes a swipe once horizontal travel passes the touch slop and exceeds vertical
            // travel; e.g. with a slop of 16, dx 20 and dy 10 start a swipe.
            if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop
                    && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                mSwiping = true;
                // Sends the list a cancel so it drops its pressed row and any scroll it began
                // before the swipe took over.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (mSwiping) {
                // dx grows as the finger moves left; e.g. a row open at 120 dragged 50 px right is
                // set to 70.
                mTouchRow.swipe(mStartOffset + (int) dx);
            }
            return mSwiping;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!mSwiping) {
                return false;
            }
            mSwiping = false;
            // Snaps open past half the menu width, else shut; with a 200 px menu, 110 opens fully
            // and 90 closes.
            mTouchRow.swipe(mTouchRow.mOffset > mTouchRow.mMenuWidth / 2 ? mTouchRow.mMenuWidth : 0);
            mOpenRow = mTouchRow.mOffset > 0 ? mTouchRow : null;
            return true;
        }
        return false;
    }

    /** A row: the adapter's view, with the menu beside it off the right edge until swiped in. */
    private class Row extends FrameLayout {
        private final SwipeMenu mMenu;
        private final LinearLayout mMenuView;
        /**
         * Sum of the item widths; swipe clamps offsets to 0..mMenuWidth.
         */
        private int mMenuWidth;
        private View mContent;
        private int mPosition;
        /**
         * How far the content is slid left: 0 when closed, mMenuWidth when fully open.
         */
        private int mOffset;

        Row(SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            mMenu = menu;
            mMenuView = new LinearLayout(getContext());
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                ImageView view = new ImageView(getContext());
                view.setBackground(item.getBackground());
                if (item.getIcon() != 0) {
                    view.setImageResource(item.getIcon());
                }
                view.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A listener returning true keeps the menu open; with no listener, a click
                        // closes it.
                        if (mOnMenuItemClickListener == null
                                || !mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index)) {
                            swipe(0);
                        }
                    }
                });
                mMenuView.addView(view, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                mMenuWidth += item.getWidth();
            }
            addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        }

        void setContent(View content) {
            if (content != mContent) {
                if (mContent != null) {
                    removeView(mContent);
                }
                ViewGroup.LayoutParams params = content.getLayoutParams();
                // Index 0 puts the content under the menu view in drawing order; its height comes
                // from the content's own layout params, or wraps when it has none.
                addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                        params == null ? LayoutParams.WRAP_CONTENT : params.height));
                mContent = content;
            }
            swipe(0);
        }

        void swipe(int offset) {
            // The menu sits a full menu width right of its place at the right edge, off screen,
            // and moves in as the content moves out; e.g. width 200 and offset 50 shift the
            // content by -50 and the menu by 150.
            mOffset = Math.max(0, Math.min(offset, mMenuWidth));
            mContent.setTranslationX(-mOffset);
            mMenuView.setTranslationX(mMenuWidth - mOffset);
        }
    }
}
