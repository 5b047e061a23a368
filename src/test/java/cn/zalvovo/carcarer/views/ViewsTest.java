/*
 * Checks two app views inside a Robolectric activity: XListView, whose footer clicks and pull
 * gestures drive its IXListViewListener, and Banner, whose ViewPager is fed by a BannerAdapter and
 * turns pages by itself after start(). The XListView test records the callbacks in order and ties
 * the footer's visibility to setPullLoadEnable. The Banner test advances the main looper's clock
 * to see a page turn and then inspects the indicator dots.
 */
package cn.zalvovo.carcarer.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zalvovo.carcarer.adapter.BannerAdapter;
import cn.zalvovo.carcarer.entity.BannerEntity;
import cn.zalvovo.carcarer.views.banner.Banner;
import cn.zalvovo.carcarer.views.xlistview.XListView;
import cn.zalvovo.carseller.R;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * buildActivity(...).setup() takes the activity through create, start and resume, so views set
     * as its content are attached and laid out.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void xListViewPullRefreshesAndFooterLoadsMoreOnlyWhenEnabled() {
        XListView list = new XListView(activity, null);
        activity.setContentView(list);
        final List<String> calls = new ArrayList<String>();
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh(XListView v) { calls.add("refresh"); }
            public void onLoadMore(XListView v) { calls.add("more"); }
        });
        // The footer content is looked up by id because the test clicks it and reads its
        // visibility directly.
        View footer = list.findViewById(R.id.xlistview_footer_content);
        assertEquals(View.GONE, footer.getVisibility());
        // While pull-load is off, a click on the hidden footer must call neither listener method.
        footer.performClick();
        assertEquals(0, calls.size());
        list.setPullLoadEnable(true);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        assertEquals(Arrays.asList("more"), calls);
        // Ends the load before the pull gestures; from here the test expects only onRefresh to be
        // added.
        list.stopLoadMore();
        // A 20 px pull is expected to be too short to refresh, so the count stays at 1.
        pull(list, 20);
        assertEquals(1, calls.size());
        // A 300 px pull is expected to call onRefresh exactly once.
        pull(list, 300);
        assertEquals(Arrays.asList("more", "refresh"), calls);
        list.setPullLoadEnable(false);
        assertEquals(View.GONE, footer.getVisibility());
    }

    /**
     * Sends down at y 0, then move and up at y = distance, all stamped time 0, straight to
     * onTouchEvent, so the view's dispatch and any parent interception are skipped.
     */
    private static void pull(View view, float distance) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : distance, 0));
        }
    }

    @Test
    public void bannerShowsBannerImagesAndFlingsOnAfterStart() {
        Banner banner = new Banner(activity, null);
        activity.setContentView(banner);
        // Styles the indicator before start() and before any data exists, so the style has to hold
        // for dots built later.
        banner.changeIndicatorStyle(Banner.Rule.CENTER, 20, R.color.titlebar_bg);
        banner.start();
        BannerAdapter adapter = new BannerAdapter();
        banner.setAdapter(adapter);
        List<BannerEntity> list = new ArrayList<BannerEntity>();
        for (int resId : new int[] {R.drawable.banner_one, R.drawable.banner_two, R.drawable.banner_three}) {
            BannerEntity entity = new BannerEntity();
            entity.resId = resId;
            list.add(entity);
        }
        // The entries arrive after the adapter was attached to the banner; the test expects the
        // pager to pick them up once the looper idles.
        adapter.setData(list);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) banner.findViewById(R.id.pager_adbanner);
        ImageView page = (ImageView) pager.getChildAt(0);
        assertEquals(R.drawable.banner_one, shadowOf(page.getDrawable()).getCreatedFromResId());
        assertEquals(0, pager.getCurrentItem());

        // Moves the main looper's clock 4 s ahead; exactly one automatic page turn is expected in
        // that time, from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());
        ViewGroup dots = (ViewGroup) banner.findViewById(R.id.indicator);
        assertEquals(3, dots.getChildCount());
        // One dot per entry, three in all; dot 1, the current page, is expected to be filled with
        // the colour passed to changeIndicatorStyle.
        assertEquals(activity.getResources().getColor(R.color.titlebar_bg),
                ((GradientDrawable) dots.getChildAt(1).getBackground()).getColor().getDefaultColor());
    }
}
