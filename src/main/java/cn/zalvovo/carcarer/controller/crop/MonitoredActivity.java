package cn.zalvovo.carcarer.controller.crop;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity that keeps listeners to be told of its destruction (subclasses call them in onDestroy).
 */
public class MonitoredActivity extends Activity {

    /**
     * Copy-on-write so a listener can remove itself while the list is being walked, as
     * BackgroundJob's cleanup does.
     */
    protected final List<LifeCycleListener> mListeners = new CopyOnWriteArrayList<LifeCycleListener>();

    public interface LifeCycleListener {
        void onActivityDestroyed(MonitoredActivity activity);
    }
}
