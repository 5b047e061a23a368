/*
 * Hosts the "my business" page as a two-tab pager, contact details first and business details
 * second, and sets the title bar text. Activity results received here go to whichever tab is
 * current, which is how BusinessDetailFragment gets its crop results.
 */
package cn.zalvovo.carcarer.ui.mybusiness;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalvovo.carcarer.tab.FragmentPagerTabGroup;
import cn.zalvovo.carcarer.ui.BaseFragment;
import cn.zalvovo.carseller.R;

public class MyBusinessFragment extends BaseFragment
{
	public static final String FRAGMENT_TAG = "MyBusinessFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_mybusiness, null);
		initView(view);
		return view;
	}

	FragmentPagerTabGroup mTabGroup;

	private void initView(View parentView)
	{
		mTabGroup = (FragmentPagerTabGroup) parentView.findViewById(R.id.my_business_tab_group);
		mTabGroup.setupInFragment(this, 1, false);

		mTabGroup.getTabWidgetBar().setAnimDrawable(getResources().getDrawable(R.drawable.vpi_tab_focus), true);

		// Tab order is fixed by these calls: contact at index 0 and details at index 1, with index
		// 0 shown first.
		mTabGroup.addTab(BusinessContactFragment.class, null);
		mTabGroup.addTab(BusinessDetailFragment.class, null);

		// With only two tabs, a limit of 2 covers both pages.
		mTabGroup.setPagerOffscreenPageLimit(2);
		mTabGroup.setCurrentTab(0);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mTitleBar.setTitle(getResources().getString(R.string.my_business));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		Log.e("777", "onActivityResult***********");
		// Forward the result to the currently shown tab
		Fragment page = mTabGroup.getCurrentFragment();
		// The result goes to the current tab whatever the request code. If the tab changed while a
		// picture was being picked, the other tab receives it.
		page.onActivityResult(requestCode, resultCode, data);

	}
}
