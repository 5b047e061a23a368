/*
 * Drives two custom pickers inside a Robolectric activity: a WheelView, through setCurrentItem
 * calls and a dragged touch sequence, and a SwipeMenuListView, through a swipe that opens a row
 * menu and taps on it. Both tests record listener calls as strings in the shared calls list and
 * compare them with the expected order. The drag helper feeds touch events and then idles the main
 * looper, so work the views posted in reaction to the touch has run before the assertions.
 */
package cn.zalvovo.carcarer.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import cn.zalvovo.carcarer.views.newwheelview.WheelView;
import cn.zalvovo.carcarer.views.newwheelview.adapter.ArrayWheelAdapter;
import cn.zalvovo.carcarer.views.swipelistview.SwipeMenuItem;
import cn.zalvovo.carcarer.views.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickerWidgetsTest {

  private final Activity activity = Robolectric.setupActivity(Activity.class);
  /**
   * Holds listener output as strings; JUnit builds a fresh instance for each test method, so each
   * test starts with it empty.
   */
  private final List<String> calls = new ArrayList<>();

  /** Touches the view along the points (x, y pairs): down at the first, up at the last. */
  private static void drag(View view, float... xy) {
    // Every event shares this down time, and pair k (i = 2k) is stamped down + 40k ms, so five
    // pairs span 160 ms.
    long down = SystemClock.uptimeMillis();
    for (int i = 0; i < xy.length; i += 2) {
      // A single pair yields only ACTION_DOWN and no UP, so callers pass at least two pairs.
      int action = i == 0 ? MotionEvent.ACTION_DOWN
          : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, action, xy[i], xy[i + 1], 0));
    }
    // Runs main-looper work that falls due within the next two seconds, whatever the view
    // scheduled after the touch ended.
    shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
  }

  @Test
  public void wheelChangesItemBySetAndDrag() {
    WheelView wheel = new WheelView(activity, null);
    wheel.setAdapter(new ArrayWheelAdapter<>(new String[] {"a", "b", "c", "d"}));
    wheel.addChangingListener((w, from, to) -> calls.add(from + ">" + to));
    // Starting at item 0, this records 0>2; the next call, asking for 4 on a four-item wheel that
    // is not cyclic, is expected to record nothing, since the following expected entry is 2>3.
    wheel.setCurrentItem(2);
    wheel.setCurrentItem(4);
    wheel.setCyclic(true);
    // With cyclic on, -1 is expected to wrap to the last item, 3, recording 2>3.
    wheel.setCurrentItem(-1);
    assertEquals(3, wheel.getCurrentItem());
    wheel.setCyclic(false);
    wheel.setCurrentItem(0);
    activity.setContentView(wheel);
    shadowOf(Looper.getMainLooper()).idle();
    // An upward drag of 300 px starting at item 0; the test expects the wheel to come to rest on
    // the last item, 3, and that to be the target of the final recorded change.
    drag(wheel, 50, 300, 50, 250, 50, 150, 50, 50, 50, 0);
    assertEquals(Arrays.asList("0>2", "2>3", "3>0"), calls.subList(0, 3));
    assertEquals("3", calls.get(calls.size() - 1).split(">")[1]);
    assertEquals(3, wheel.getCurrentItem());
  }

  @Test
  public void swipedRowMenuItemClickReachesListener() {
    SwipeMenuListView list = new SwipeMenuListView(activity, null);
    // Each row's menu gets one item 100 px wide, which the taps at w - 50 aim at once the menu is
    // open.
    list.setMenuCreator(menu -> {
      SwipeMenuItem item = new SwipeMenuItem(menu.getContext());
      item.setBackground(new ColorDrawable(0xFFF93F25));
      item.setWidth(100);
      menu.addMenuItem(item);
    });
    list.setOnMenuItemClickListener((position, menu, index) -> {
      calls.add(position + ":" + index + ":" + menu.getMenuItems().size());
      return false;
    });
    list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
    activity.setContentView(list);
    shadowOf(Looper.getMainLooper()).idle();
    // The second visible row, which is position 1 because nothing has scrolled; y is its vertical
    // middle.
    View row = list.getChildAt(1);
    float y = row.getTop() + row.getHeight() / 2f;
    float w = list.getWidth();
    // A tap before any swipe must not reach the menu listener.
    drag(list, w - 50, y, w - 50, y);
    assertEquals(0, calls.size());
    // A leftward swipe of 110 px on row 1, expected to open its menu, so the next tap hits item 0
    // of a one-item menu on position 1 and records 1:0:1.
    drag(list, w - 20, y, w - 60, y, w - 120, y, w - 130, y);
    drag(list, w - 50, y, w - 50, y);
    assertEquals(Arrays.asList("1:0:1"), calls);
    // After the listener has returned false, the same tap is expected to report nothing more.
    drag(list, w - 50, y, w - 50, y);
    assertEquals(1, calls.size());
  }
}
