/*
 * Draws a vertical picker where the item at currentItem sits in a shaded middle band, with
 * neighbours above and below. Touches go to a GestureDetector: drags feed doScroll directly, while
 * flings start a Scroller that flingStep samples every 16 ms and passes to doScroll as deltas.
 * doScroll adds to offset, turns each whole item height into a change of the current item through
 * setCurrentItem, which tells the changing listeners, and wraps or clamps at the ends. A release
 * without a fling, or the end of a fling, calls finishScrolling, which settles on a whole item and
 * tells the scrolling listeners.
 */
package cn.zalvovo.carcarer.views.newwheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.zalvovo.carcarer.views.newwheelview.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: the adapter's items in a column, the current one in the middle band.
 * Dragging or flinging moves the current item.
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private String label;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Row height is twice the text size, fixed in the constructor.
	 */
	private final int itemHeight;
	/** Drag distance of the items from their rest place, below one item height; down is positive. */
	private int offset;
	private boolean scrolling;
	/**
	 * Scroller position already passed to doScroll, so each fling step applies only the change
	 * since the previous step.
	 */
	private int lastFlingY;
	private final Scroller scroller;
	private final GestureDetector detector;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			doScroll(scroller.getCurrY() - lastFlingY);
			lastFlingY = scroller.getCurrY();
			if (more && !scroller.isFinished()) {
				postDelayed(this, 16);
			} else {
				finishScrolling();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(18 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (paint.getTextSize() * 2);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling so the finger takes over at once.
				scroller.forceFinished(true);
				removeCallbacks(flingStep);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous position minus the current one, so negating it makes a
				// downward drag positive, as offset expects.
				doScroll(Math.round(-distanceY));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastFlingY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				postDelayed(flingStep, 16);
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index outside the items wraps round on a cyclic wheel and is ignored otherwise. */
	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Brings any index into range, e.g. with 5 items, -1 becomes 4 and 7 becomes 2.
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void doScroll(int delta) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
		offset += delta;
		// Each whole item height of offset moves one item, downward meaning earlier items; e.g.
		// itemHeight 40, offset 30 and delta 25 give offset 55, item currentItem - 1 and a
		// remaining offset of 15.
		int item = currentItem - offset / itemHeight;
		offset %= itemHeight;
		if (cyclic) {
			item = (item % count + count) % count;
		} else if (item < 0 || item == 0 && offset > 0) {
			// On a non-cyclic wheel, pulling past either end pins that end item with no offset and
			// stops any fling.
			item = 0;
			offset = 0;
			scroller.forceFinished(true);
		} else if (item > count - 1 || item == count - 1 && offset < 0) {
			item = count - 1;
			offset = 0;
			scroller.forceFinished(true);
		}
		setCurrentItem(item);
		invalidate();
	}

	/** Snaps to the nearest item and ends the scroll. */
	private void finishScrolling() {
		if (!scrolling) {
			return;
		}
		// Past half an item, scrolls the rest of the way, e.g. itemHeight 40 and offset 25 scroll
		// 15 more, which moves one item and leaves offset 0; a smaller offset is simply dropped.
		if (Math.abs(offset) > itemHeight / 2) {
			doScroll((offset > 0 ? itemHeight : -itemHeight) - offset);
		}
		offset = 0;
		scrolling = false;
		invalidate();
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the detector handles the up, as it does for a fling, flingStep ends the scroll
		// later; any other up ends it here.
		if (!detector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP) {
			finishScrolling();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width allows the longest item plus the label plus two spare characters, each counted as
		// one text size wide.
		int chars = (adapter == null ? 0 : adapter.getMaximumLength()) + (label == null ? 0 : label.length()) + 2;
		setMeasuredDimension(resolveSize((int) (paint.getTextSize() * chars), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		float center = getHeight() / 2f;
		paint.setColor(0x221E88E5);
		canvas.drawRect(0, center - itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
		// Shifts every row by the drag offset and centres the text vertically on each row's
		// middle.
		float baseline = center + offset - (paint.ascent() + paint.descent()) / 2;
		// One extra row on each side fills the gap that a partial drag uncovers.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic && count > 0) {
				index = (index % count + count) % count;
			}
			if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text += label;
			}
			paint.setColor(i == 0 ? 0xFF222222 : 0xFF999999);
			canvas.drawText(text, getWidth() / 2f, baseline + i * itemHeight, paint);
		}
	}
}
