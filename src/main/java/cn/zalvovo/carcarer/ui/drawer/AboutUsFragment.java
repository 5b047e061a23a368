/*
 * Shows the about text, parsed from an HTML string resource, in a scroll view driven by
 * AutoReadHelper. Reading starts when the view is created, starts again on each resume and stops
 * on pause.
 */
package cn.zalvovo.carcarer.ui.drawer;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zalvovo.carcarer.ui.SlidingExitFragment;
import cn.zalvovo.carcarer.views.AutoReadHelper;
import cn.zalvovo.carseller.R;

public class AboutUsFragment extends SlidingExitFragment{

	
	
	/**
	 * Created in onChildCreateView, which the onResume and onPause calls rely on having run first.
	 */
	private AutoReadHelper mAutoReadHelper;
	
	@Override
	protected View onChildCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.fragment_about, null);
        ((TextView)view.findViewById(R.id.about_us_content)).setText(Html.fromHtml(getString(R.string.about_us_content)));
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        mAutoReadHelper = new AutoReadHelper(scrollView);
        mAutoReadHelper.startRead();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mAutoReadHelper.startRead();
	}

	@Override
	public void onPause() {
		// Reading is stopped before the superclass pause handling runs.
		mAutoReadHelper.stopRead();
		super.onPause();
	}
	
	
}
