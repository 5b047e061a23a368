/*
 * Drives the side drawer's user header and menu. On first view creation it reads the stored user
 * info, attaches to the shared login subject and shows either the branch details or a
 * not-logged-in header. Each menu click first toggles the main drawer, then opens the target
 * screen through FragmentStarter, sending the user to the login screen when checkIsLogin fails.
 * Update is the observer callback that refreshes the header when the login state changes, and
 * destoryTime detaches it. Activity results are passed on to MyBusinessFragment.
 */
package cn.zalvovo.carcarer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalvovo.carcarer.carinterface.loginmanager.LoginConcreteSubject;
import cn.zalvovo.carcarer.carinterface.loginmanager.LoginObserver;
import cn.zalvovo.carcarer.carinterface.loginmanager.LoginSubject;
import cn.zalvovo.carcarer.constants.Global;
import cn.zalvovo.carcarer.entity.LoginBrhStatus;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.ui.mybusiness.MyBusinessFragment;
import cn.zalvovo.carcarer.utils.GeneralUtil;
import cn.zalvovo.carcarer.utils.UserInfoDAO;
import cn.zalvovo.carcarer.views.CircleImageView;
import cn.zalvovo.carseller.R;

public class SettingFragment extends BaseFragment implements LoginObserver{

	public final static String FRAGMENT_TAG = "SettingFragment";

	private View mContentView;

	private TextView tv_name,tv_state;
	private CircleImageView iv_head;
	private UserInfo userInfo;
	private LoginSubject loginSubject;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in a field, so setupContentView runs only once per fragment instance.
		// Because of this, Attach is not repeated on later onCreateView calls.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.fragment_setting, null);
			setupContentView();
		}
		return mContentView;
	}

	private void setupContentView() {
		tv_name = (TextView)mContentView.findViewById(R.id.tv_name);
		tv_state = (TextView)mContentView.findViewById(R.id.tv_state);
		iv_head = (CircleImageView)mContentView.findViewById(R.id.iv_head);
		mContentView.findViewById(R.id.my_order_layout).setOnClickListener(
				mClickListener);
		mContentView.findViewById(R.id.my_business_layout).setOnClickListener(
				mClickListener);
		mContentView.findViewById(R.id.setting_layout).setOnClickListener(
				mClickListener);
		mContentView
				.findViewById(R.id.contact_server_layout)
				.setOnClickListener(mClickListener);
		mContentView.findViewById(R.id.user_center_layout).setOnClickListener(mClickListener);
		// A null result means no user is saved. The header then shows the not-logged-in text and
		// icon, and the status line is hidden.
		userInfo = UserInfoDAO.readUserInfo(getActivity(), UserInfo.class);
		loginSubject = LoginConcreteSubject.getInstance();
		// The registration lasts until destoryTime calls Detach. Until then, every Notify from the
		// subject reaches Update.
		loginSubject.Attach(this);
		if(!GeneralUtil.isNull(userInfo)){
			showUserMessage();
		}else{
			tv_name.setText("未登录");
			iv_head.setImageResource(R.drawable.drawer_user_not_login);	
			tv_state.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The drawer is toggled on every click, including ids that reach the default branch.
			// It only happens when a fragment tagged "MainFragment" exists.
			MainFragment mainFragment = (MainFragment) getFragmentManager()
					.findFragmentByTag("MainFragment");
			if (mainFragment != null) {
				mainFragment.toggleDrawer();
			}

			switch (view.getId()) {
			case R.id.user_center_layout:
				// When the user is already logged in, this item opens nothing; the click only
				// toggles the drawer.
				if(!checkIsLogin()){
					FragmentStarter.startLoginFragment(SettingFragment.this);
				}
				break;
			case R.id.my_order_layout:
				if(checkIsLogin()){
					FragmentStarter.startUserOrderFragment(SettingFragment.this);
				}else{
					FragmentStarter.startLoginFragment(SettingFragment.this);
				}
				break;
			case R.id.my_business_layout:
				if(checkIsLogin()){
					FragmentStarter.startMyBusinessFragment(SettingFragment.this);
				}else{
					FragmentStarter.startLoginFragment(SettingFragment.this);
				}	
				break;
			case R.id.setting_layout:
				if(checkIsLogin()){
					FragmentStarter.startAppSettingFragment(SettingFragment.this );
				}else{
					FragmentStarter.startLoginFragment(SettingFragment.this);
				}	
				break;
			// Feedback is the only entry that opens without a login check.
			case R.id.contact_server_layout:
				FragmentStarter.startFeedBackFragment(SettingFragment.this);
				break;

			default:
				break;
			}
		}
	};
	
	// 0: not logged in, 1: user logged in, 2: branch account logged in
	private boolean checkIsLogin(){
		// The result is true only when the subject's status equals LOGINED or 2. Any other value,
		// NO_LOGIN included, gives false.
		if(loginSubject.getLoginStatus() != Global.LoginState.NO_LOGIN && (loginSubject.getLoginStatus() == Global.LoginState.LOGINED || loginSubject.getLoginStatus() == 2)){
			return true;
		}else{
			return false;
		}
	}
	
	private void showUserMessage() {
		// The user info is read again from storage instead of using the cached field, so data
		// saved after this view was built is shown. The branch status code is mapped through
		// LoginBrhStatus.getEnum to the message text.
		userInfo = UserInfoDAO.readUserInfo(getActivity(), UserInfo.class);
		tv_name.setText(userInfo.getBrhName());
		iv_head.setImageResource(R.drawable.drawer_user_login);	
		LoginBrhStatus loginStatus = LoginBrhStatus.getEnum(userInfo.getBrhStatus());
		Log.i("777", "status+"+loginStatus.msg);
		tv_state.setText(loginStatus.msg);
		tv_state.setVisibility(View.VISIBLE);
	}

	@Override
	public void destoryTime() {
		LoginConcreteSubject.getInstance().Detach(this);
	}

	@Override
	public void Update(int type) {
		// LOGINED shows the branch name and status 2 shows the branch account name; both show the
		// status message. NO_LOGIN restores the not-logged-in header, and any other value leaves
		// the view unchanged.
		if(type == Global.LoginState.LOGINED){
			showUserMessage();
		}else if(type == Global.LoginState.NO_LOGIN){
			tv_name.setText("未登录");
			iv_head.setImageResource(R.drawable.drawer_user_not_login);	
			tv_state.setVisibility(View.GONE);
		}else if(type == 2){
			userInfo = UserInfoDAO.readUserInfo(getActivity(), UserInfo.class);
			tv_name.setText(userInfo.getBrhAccountName());
			iv_head.setImageResource(R.drawable.drawer_user_login);
			LoginBrhStatus loginStatus = LoginBrhStatus.getEnum(userInfo.getBrhStatus());
			tv_state.setText(loginStatus.msg);
			tv_state.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("777", "setting");
		// When no fragment is tagged "MyBusinessFragment", only the superclass handling runs.
		MyBusinessFragment myBusinessFragment = (MyBusinessFragment) getActivity().getSupportFragmentManager().findFragmentByTag("MyBusinessFragment");
		if(myBusinessFragment != null){
			myBusinessFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
