/*
 * Host page with a drawer layout. On first creation it fills the content area with HomeFragment
 * and the drawer with SettingFragment, and it makes the title bar's toggle button open or close
 * the drawer. It registers with GotoFragmentUtil so that a gotoMessageFragment request opens the
 * message page from here. It also passes activity results on to the SettingFragment it added.
 */
package cn.zalvovo.carcarer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalvovo.carcarer.utils.GotoFragmentUtil;
import cn.zalvovo.carseller.R;

/**
 * 主页面：内容为首页订单，抽屉为设置菜单
 */
public class MainFragment extends BaseFragment {

	private DrawerLayout mDrawerLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawerlayout);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Needs the mTitleBar found by BaseFragment.onViewCreated, so super must run first; the
		// main page hides the back button.
		mTitleBar.findViewById(R.id.back_tag).setVisibility(View.GONE);
		mTitleBar.findViewById(R.id.toggle_tag).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDrawer();
			}
		});
		GotoFragmentUtil.getInstance().setFragmentListener(new GotoFragmentUtil.OnFragmentListener() {
			@Override
			public void gotoMessageFragment() {
				FragmentStarter.startMessageFragment(MainFragment.this);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On recreation the fragment manager restores both fragments itself, so adding them again
		// would stack duplicates.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.content_container, new HomeFragment(), HomeFragment.FRAGMENT_TAG)
					.add(R.id.drawer_container, new SettingFragment(), SettingFragment.FRAGMENT_TAG)
					.commit();
		}
	}

	/**
	 * 页面内嵌（标签页）Fragment 发起的请求，其结果按下标交到这里；交给抽屉的 SettingFragment 转发
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looked up by the tag it was added with; if it is absent, the result is not forwarded.
		Fragment setting = getFragmentManager().findFragmentByTag(SettingFragment.FRAGMENT_TAG);
		if (setting != null) {
			setting.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void toggleDrawer() {
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
		} else {
			mDrawerLayout.openDrawer(GravityCompat.START);
		}
	}
}
