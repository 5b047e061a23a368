/*
 * Base class for tab pages. Subclasses give the layout id and fill the inflated view in
 * onCreateContentView. While isRetainContent returns true, the first inflated view is returned on
 * every onCreateView and dropped only if it returns false.
 */
package cn.zalvovo.carcarer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * タブページのContentViewのためのFragment。<br>
 * isRetainContent()がtrueの場合、一度生成したビューを再利用します。
 */
public abstract class TabFragment extends BaseFragment {

	protected ViewGroup mContentView;

	/**
	 * レイアウトリソース取得。
	 */
	protected abstract int getLayoutResId();

	/**
	 * コンテントビュー生成。
	 * 
	 */
	protected abstract void onCreateContentView(View view,
			Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If retention is off, a new view is inflated on each call and onCreateContentView runs
		// again.
		if (mContentView == null || !isRetainContent()) {
			mContentView = (ViewGroup) inflater.inflate(getLayoutResId(), null);
			onCreateContentView(mContentView, savedInstanceState);
		}

		return mContentView;
	}

	/**
	 * ビューを維持するかどうか。
	 */
	protected boolean isRetainContent() {
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Clearing the field here makes the next onCreateView inflate from scratch.
		if (!isRetainContent()) {
			mContentView = null;
		}
	}

	/**
	 * タブが切り替えられた時の処理。デフォルトでは何もしません。
	 * 
	 * @param position
	 */
	public void onTabChanged(int position) {
	}
}
