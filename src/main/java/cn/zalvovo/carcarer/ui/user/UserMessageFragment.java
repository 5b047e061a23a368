/*
 * Shows the static user-message layout as a sliding-exit child fragment, with no state or
 * listeners.
 */
package cn.zalvovo.carcarer.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalvovo.carcarer.ui.SlidingExitFragment;
import cn.zalvovo.carseller.R;

public class UserMessageFragment extends SlidingExitFragment {

	@Override
	protected View onChildCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_message, null);
	}

}
