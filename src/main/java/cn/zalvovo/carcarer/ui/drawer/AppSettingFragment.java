/*
 * Settings screen with a push switch, change password, share, about and logout entries. The switch
 * state is saved in preferences and broadcast to the app. Share opens a bottom popup with three
 * targets. Each target builds a OnekeyShare request whose image is a fresh JPEG of the launcher
 * icon written by saveBitmapFile. Logout clears the stored user, sets and notifies the login
 * subject with NO_LOGIN, unregisters push and closes this screen.
 */
package cn.zalvovo.carcarer.ui.drawer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.zalvovo.carcarer.carinterface.loginmanager.LoginConcreteSubject;
import cn.zalvovo.carcarer.constants.Global;
import cn.zalvovo.carcarer.ui.FragmentStarter;
import cn.zalvovo.carcarer.ui.SlidingExitFragment;
import cn.zalvovo.carcarer.utils.CommonUtil;
import cn.zalvovo.carcarer.utils.SharePrefenceUtils;
import cn.zalvovo.carcarer.utils.UserInfoDAO;
import cn.zalvovo.carcarer.views.matialSwitch.MaterialAnimatedSwitch;
import cn.zalvovo.carcarer.views.matialSwitch.MaterialAnimatedSwitchState;
import cn.zalvovo.carseller.R;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * AppSettingFragment用于App用户设置,比如推送开关,推荐分享,修改密码,退出账号
 *
 */
public class AppSettingFragment extends SlidingExitFragment {

	private PopupWindow popupWindow;
	private View mView;

	/**
	 * Set by saveBitmapFile and read right after it in each share branch. It stays null until a
	 * temp file has been created, and otherwise keeps the last file's path.
	 */
	String picPath;
	
	@Override
	protected View onChildCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_nomal_setting, null);
		initViews(mView);

		return mView;
	}

	private void initViews(View view) {
		// The saved switch state is read now but applied 500 ms later through a Handler posted
		// from the calling thread.
		final boolean isChecked = SharePrefenceUtils.readSwitchButtonState(view.getContext());
		final MaterialAnimatedSwitch switchButton = (MaterialAnimatedSwitch) view.findViewById(R.id.switch_button);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				switchButton.setState(isChecked?MaterialAnimatedSwitchState.PRESS:MaterialAnimatedSwitchState.RELEASE);
			}
		}, 500);
		
		
		view.findViewById(R.id.change_pwd_layout).setOnClickListener(mClickListener);
		view.findViewById(R.id.share_layout).setOnClickListener(mClickListener);
		view.findViewById(R.id.about_us_layout).setOnClickListener(mClickListener);
		view.findViewById(R.id.exit_account_layout).setOnClickListener(mClickListener);

		View popView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_share, null);
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		popView.findViewById(R.id.tv_share_cancle).setOnClickListener(mClickListener);
		popView.findViewById(R.id.ll_xinlang).setOnClickListener(mClickListener);
		popView.findViewById(R.id.ll_weixin).setOnClickListener(mClickListener);
		popView.findViewById(R.id.ll_wechatMoments).setOnClickListener(mClickListener);
		

		switchButton.setOnCheckedChangeListener(mCheckedChangeListener);
		
		// The popup is as wide as the default display, wraps its content height and is focusable,
		// so it takes input while shown.
		popupWindow = new PopupWindow(popView, screenWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
	}

	private MaterialAnimatedSwitch.OnCheckedChangeListener mCheckedChangeListener = new MaterialAnimatedSwitch.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(boolean isChecked) {
			// The change is saved and broadcast as action "action_changed" with extra
			// "check_state" only while the fragment is attached. When it is detached, the change
			// is neither saved nor sent.
			Intent intent = new Intent("action_changed");
			intent.putExtra("check_state", isChecked);
			if(getActivity()!=null){
				SharePrefenceUtils.saveSwitchButtonState(getActivity(), isChecked);
				getActivity().sendBroadcast(intent);
			}
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// A new OnekeyShare is built on every click, but only the three share branches use it.
			OnekeyShare oks = new OnekeyShare();
			switch (view.getId()) {
			case R.id.change_pwd_layout:
				FragmentStarter.startUpdatePasswordFragment(AppSettingFragment.this);
				break; 
			case R.id.share_layout:
				popupWindow.showAtLocation(view, Gravity.BOTTOM, 10, 10);
				break;
			case R.id.about_us_layout:
				FragmentStarter.startAboutUsFragment(AppSettingFragment.this);
				break;
			case R.id.exit_account_layout:
				// The login status is set before Notify, so observers that query the subject in
				// Update see NO_LOGIN. SettingFragment then resets its header. Push is
				// unregistered before this screen closes.
				UserInfoDAO.clearUserInfo(view.getContext());
				LoginConcreteSubject loginSubject = LoginConcreteSubject.getInstance();
				loginSubject.setLoginStatus(Global.LoginState.NO_LOGIN);
				loginSubject.Notify(Global.LoginState.NO_LOGIN);
				CommonUtil.unRegisterPush(view.getContext());
				finishFragment();
				break;
			case R.id.tv_share_cancle:
				popupWindow.dismiss();
				break;
			case R.id.ll_xinlang://新浪微博
				oks.setPlatform(SinaWeibo.NAME);
				oks.setText("爱车坊http://www.baidu.com");
				// 设置分享图片
				saveBitmapFile();
				// If saveBitmapFile failed before creating a file, this passes the previous path,
				// or null on the first attempt.
				oks.setImagePath(picPath);
				oks.setSilent(true);
				oks.disableSSOWhenAuthorize();
				// 启动分享GUI
				oks.show(getActivity());
				break;
			case R.id.ll_weixin://微信好友
				oks.setPlatform(Wechat.NAME);
				oks.setText("测试分享文字 ");
				oks.setTitle("爱车坊");
				// 设置分享图片
				saveBitmapFile();
				oks.setImagePath(picPath);
				oks.setUrl("http://www.baidu.com");
				// 是否直接分享
				oks.setSilent(true);
				oks.disableSSOWhenAuthorize();
				// 启动分享GUI
				oks.show(getActivity());
				break;
			case R.id.ll_wechatMoments://微信朋友圈
				oks.setPlatform(WechatMoments.NAME);
				oks.setText("测试分享文字 ");
				oks.setTitle("爱车坊");
				// 设置分享图片
				saveBitmapFile();
				oks.setImagePath(picPath);
				oks.setUrl("http://www.baidu.com");
				// 是否直接分享
				oks.setSilent(true);
				oks.disableSSOWhenAuthorize();
				// 启动分享GUI
				oks.show(getActivity());
				break;
			default:
				break;
			}
		}

		
	};
	
	String path = Environment.getExternalStorageDirectory()+File.separator+"aichefang"+File.separator+"share";
	/**
	 * 保存图片
	 */
	public void saveBitmapFile() {
		// Each call writes a new file in DCIM on external storage, named with a "testimg" prefix,
		// a generated middle part and a ".jpg" suffix, at JPEG quality 100. Files from earlier
		// calls are not removed here.
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_launcher);
		File file = null;
		FileOutputStream fos = null;
		try {
			// Any exception here, such as a missing DCIM directory, is only printed, and picPath
			// keeps its old value.
			file = File.createTempFile("testimg", ".jpg", 
					new File(Environment.getExternalStorageDirectory() + "/DCIM/"));
			fos = new FileOutputStream(file.getAbsolutePath());
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is flushed and closed only if it was opened. Close errors are printed and
			// ignored.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// picPath is updated whenever the temp file was created, even if the later write threw.
		if (file != null) {
			picPath = file.getAbsolutePath();
		}
	}
}
