/*
 * Auto-scrolls a ScrollView by one pixel every 30 ms, driven by a Handler that reposts its own
 * message. The loop ends by itself once the scroll position stops changing, or when stopRead
 * removes the pending message.
 */
package cn.zalvovo.carcarer.views;

import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;

public class AutoReadHelper {

  private Handler handler = new Handler() {
    // Starts at -1, which no scroll position equals, so the first tick always schedules another.
    private int mLast = -1;

    public void handleMessage(Message msg) {
      if (null != mScollView) {
        mScollView.smoothScrollBy(0, 1);
        // If the position equals the one recorded last tick, for example at the bottom, no message
        // is posted and scrolling stops.
        if (mLast != mScollView.getScrollY()) {
          handler.sendEmptyMessageDelayed(0, 30);
          mLast = mScollView.getScrollY();
        }
      }
    }
  };
  private ScrollView mScollView;

  public AutoReadHelper(ScrollView scollView) {
    mScollView = scollView;
  }

  public void startRead() {
    handler.sendEmptyMessage(0);
  }

  public void stopRead() {
    // Removes only pending messages with what 0, which are the only ones this helper sends.
    handler.removeMessages(0);
  }
}
