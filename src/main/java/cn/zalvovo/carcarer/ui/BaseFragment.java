/*
 * Base page class that subclasses use for navigation and busy indicators. A page opens by being
 * added on top of the activity's fragment_container with a back-stack entry, and closes by popping
 * that stack. The class remembers the last loading page it showed, lazily builds one reusable
 * progress dialog, and calls the destoryTime hook from onDestroy.
 */
package cn.zalvovo.carcarer.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import cn.zalvovo.carcarer.views.LoadingPage;
import cn.zalvovo.carcarer.views.TitleBar;
import cn.zalvovo.carseller.R;

/**
 * 页面基类：页面跳转、加载页、进度框和标题栏
 */
public class BaseFragment extends Fragment {

	protected TitleBar mTitleBar;

	private LoadingPage mLoadingPage;

	private Dialog mProgressDialog;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Null when the subclass layout has no title_bar view.
		mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
	}

	public void startFragment(Fragment fragment, Bundle args) {
		startFragment(fragment, args, null, null);
	}

	public void startFragment(Fragment fragment, Bundle args, String tag) {
		startFragment(fragment, args, null, tag);
	}

	/** 在Activity的fragment_container中打开页面，并以stackName加入回退栈 */
	public void startFragment(Fragment fragment, Bundle args, String stackName, String tag) {
		if (args != null) {
			fragment.setArguments(args);
		}
		// Using add rather than replace leaves the previous page's view under the new one.
		// commitAllowingStateLoss lets the commit go through even after the activity has saved its
		// state.
		getActivity().getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, fragment, tag)
				.addToBackStack(stackName).commitAllowingStateLoss();
	}

	public void finishFragment() {
		// getActivity is null once the fragment is detached, so a late call does nothing.
		if (getActivity() != null) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	/** 关闭回退栈中名为stackName的页面及其上的页面 */
	public void finishFragment(String stackName) {
		if (getActivity() != null) {
			getActivity().getSupportFragmentManager().popBackStack(stackName,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	public void showLoadingPage(int loadingPageViewId) {
		if (getView() == null) {
			return;
		}
		// The id must name a LoadingPage in this fragment's view; the page is kept so that
		// closeLoadingPage can hide it.
		mLoadingPage = (LoadingPage) getView().findViewById(loadingPageViewId);
		mLoadingPage.loading();
	}

	public void closeLoadingPage() {
		if (mLoadingPage != null) {
			mLoadingPage.setVisibility(View.GONE);
		}
	}

	public void showProgressView(String text) {
		if (mProgressDialog == null) {
			// Built once and reused on later calls. It is not cancelable, so only
			// closeProgressView removes it.
			mProgressDialog = new Dialog(getActivity(), R.style.Dialog_nomal);
			mProgressDialog.setContentView(R.layout.dialog_progressbar);
			mProgressDialog.setCancelable(false);
		}
		TextView msg = (TextView) mProgressDialog.findViewById(R.id.progress_msg);
		msg.setVisibility(text == null ? View.GONE : View.VISIBLE);
		msg.setText(text);
		mProgressDialog.show();
	}

	public void closeProgressView() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/** 页面销毁时释放计时器和观察者，子类覆写 */
	public void destoryTime() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destoryTime();
	}
}
