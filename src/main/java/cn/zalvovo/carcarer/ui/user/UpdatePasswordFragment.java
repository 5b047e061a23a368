/*
 * Lets the signed-in user change their password, checking the input before anything is sent to the
 * server. Tapping confirm reads the three fields and rejects any that are empty. It then compares
 * the old password, encrypted with DES, against the stored user record and checks that the two new
 * entries match. If all checks pass, it sends the encrypted new password through
 * ServerAPI.resetPassword. Only a successful reply writes the new encrypted password back into the
 * saved record and closes the fragment; an error reply shows the server's message.
 */
package cn.zalvovo.carcarer.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.ui.SlidingExitFragment;
import cn.zalvovo.carcarer.utils.DesUtils;
import cn.zalvovo.carcarer.utils.GeneralUtil;
import cn.zalvovo.carcarer.utils.SeqNoUtils;
import cn.zalvovo.carcarer.utils.UserInfoDAO;
import cn.zalvovo.carcarer.views.Toaster;
import cn.zalvovo.carcarer.web.ObtainListener;
import cn.zalvovo.carcarer.web.RequestData;
import cn.zalvovo.carcarer.web.ResultCode;
import cn.zalvovo.carcarer.web.ServerAPI;
import cn.zalvovo.carseller.R;

import java.util.List;

public class UpdatePasswordFragment extends SlidingExitFragment implements
		View.OnClickListener {

	/**
	 * etOldPassword is bound to the view with id et_idcarNum. All three fields are read only when
	 * the confirm button is tapped.
	 */
	private EditText etOldPassword;
	private EditText etNewPassword;
	private EditText etEnsurePassword;

	@Override
	protected View onChildCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_update_password, null);
		intiView(view);
		return view;
	}

	private void intiView(View view) {

		etOldPassword = (EditText) view.findViewById(R.id.et_idcarNum);
		etNewPassword = (EditText) view.findViewById(R.id.et_new_password);
		etEnsurePassword = (EditText) view.findViewById(R.id.et_ensure_password);

		// Only tv_ensure gets this fragment as its click listener, so onClick has just that one id
		// to handle.
		view.findViewById(R.id.tv_ensure).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_ensure: {

			updatePassword();

			break;
		}

		default:
			break;

		}

	}

	private void updatePassword() {
		String oldPassword = etOldPassword.getText().toString();
		if (GeneralUtil.isNull(oldPassword)) {
			Toaster.toast("请输入原密码");
			return;
		}

		String newPassword = etNewPassword.getText().toString();
		if (GeneralUtil.isNull(newPassword)) {
			Toaster.toast("请输入新密码");
			return;
		}

		String ensurePassword = etEnsurePassword.getText().toString();
		if (GeneralUtil.isNull(ensurePassword)) {
			Toaster.toast("请再次输入新密码");
			return;
		}

		// The saved record supplies both the encrypted current password to compare against and the
		// login name sent with the request.
		final UserInfo userInfo = UserInfoDAO.readUserInfo(getActivity(),
				UserInfo.class);

		try {
			// The stored password is kept in DES-encrypted form, as the success callback shows, so
			// the typed value is encrypted with the same key before comparing.
			oldPassword = DesUtils.encrypt(oldPassword, "YOUR_DES_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!oldPassword.equals(userInfo.getBrhPassWord())) {
			Toaster.toast("密码不正确");
			return;
		}

		// This runs only after the old password has matched, so each tap shows at most one error
		// toast.
		if (!newPassword.equals(ensurePassword)) {
			Toaster.toast("两次输入新密码不一致,请重新输入");
			return;
		}

		final RequestData request = new RequestData();
		request.brhSeqNo = SeqNoUtils.createSeqNo(getActivity());
		request.brhLoginName = userInfo.getBrhLoginName();

		try {
			request.brhNewPassWord = DesUtils
					.encrypt(newPassword, "YOUR_DES_KEY");

			// Copied to a final local so the anonymous callback can write this same encrypted
			// value into the saved record.
			final String successPassword = request.brhNewPassWord;

			ServerAPI.resetPassword(getActivity(), request,
					new ObtainListener<List<Object>>() {

						@Override
						public void onSucceed(Context context,
								List<Object> result) {

							Toaster.toast("修改密码成功");
							// The local record changes only on success, so after a failed request
							// the next comparison still uses the previous encrypted password.
							userInfo.setBrhPassWord(successPassword);
							UserInfoDAO.saveUserInfo(UpdatePasswordFragment.this.getActivity(), userInfo);
							UpdatePasswordFragment.this.finishFragment();

						}

						@Override
						public void onFinished(Context context,
								ResultCode resultCode) {

						}

						@Override
						public void onError(Context context,
								ResultCode resultCode) {

							Toaster.toast(resultCode.msg);

						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
