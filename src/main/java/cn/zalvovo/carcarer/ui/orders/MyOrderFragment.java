/*
 * Hosts a pager with four order-list tabs: all orders, and the lists for states 8, 9 and 10. It
 * opens on the first tab.
 */
package cn.zalvovo.carcarer.ui.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalvovo.carcarer.tab.FragmentPagerTabGroup;
import cn.zalvovo.carcarer.ui.BaseFragment;
import cn.zalvovo.carseller.R;

public class MyOrderFragment extends BaseFragment{
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_myorder, null);
		initViews(view);
        return view;
    }

    private void initViews(View view) {
    	FragmentPagerTabGroup tabGroup = (FragmentPagerTabGroup) view.findViewById(R.id.my_order_tab_group);
        tabGroup.setupInFragment(this, 1,false);
        // The focus drawable marks the selected tab on the tab bar.
        tabGroup.getTabWidgetBar().setAnimDrawable(getResources().getDrawable(R.drawable.vpi_tab_focus), true);
		tabGroup.addTab(MyOrderStateAllFragment.class, null);
		tabGroup.addTab(MyOrderState8Fragment.class, null);
		tabGroup.addTab(MyOrderState9Fragment.class, null);
		tabGroup.addTab(MyOrderState10Fragment.class, null);
		// With an offscreen limit of 4, all four tab fragments stay created once loaded, instead
		// of being destroyed when the user swipes away.
		tabGroup.setPagerOffscreenPageLimit(4);
		tabGroup.setCurrentTab(0);
    }
    
}
