/*
 * Hosts the app's fragments in one container and adds the main fragment the first time the
 * activity is created.
 */
package cn.zalvovo.carcarer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.zalvovo.carcarer.ui.MainFragment;
import cn.zalvovo.carseller.R;

/**
 * 启动页面，页面都加入 fragment_container
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Add only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, so adding again would stack a second MainFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new MainFragment(), "MainFragment").commit();
        }
    }
}
