/*
 * Password reset screen for an account that has already been registered. Tapping the code button
 * starts a 30-second countdown on a worker thread and asks the server to text a code; on success
 * the code from the reply is kept in noteCode. Tapping confirm checks every field locally,
 * compares the typed code with noteCode, DES-encrypts the new password and sends the reset
 * request, closing the screen when it succeeds. The countdown label also works as a lock: while it
 * shows a number followed by "s", further send taps are ignored.
 */
package cn.zalvovo.carcarer.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalvovo.carcarer.entity.Note;
import cn.zalvovo.carcarer.ui.SlidingExitFragment;
import cn.zalvovo.carcarer.utils.DesUtils;
import cn.zalvovo.carcarer.utils.GeneralUtil;
import cn.zalvovo.carcarer.utils.SeqNoUtils;
import cn.zalvovo.carcarer.views.Toaster;
import cn.zalvovo.carcarer.web.ObtainListener;
import cn.zalvovo.carcarer.web.RequestData;
import cn.zalvovo.carcarer.web.ResultCode;
import cn.zalvovo.carcarer.web.ServerAPI;
import cn.zalvovo.carseller.R;

import java.util.List;

public class ForgetPasswordFragment extends SlidingExitFragment implements View.OnClickListener {

	private EditText etIdcarNum;
	private EditText etNewPassword;
	private EditText etEnsurePassword;
	private EditText etNoteCode;
	private TextView obtain_verification_code;
	/**
	 * Null until a send request succeeds; resetPassword uses it both to tell whether a code was
	 * fetched and to check the typed code.
	 */
	private String noteCode;
	
	@Override
	protected View onChildCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_forget_password,null);
		intiView(view);
		return view;
	}

	private void intiView(View view) {
		  etIdcarNum = (EditText) view.findViewById(R.id.et_idcarNum);
		  etNewPassword = (EditText) view.findViewById(R.id.et_new_password);
		  etEnsurePassword = (EditText) view.findViewById(R.id.et_ensure_password);
		  etNoteCode = (EditText) view.findViewById(R.id.edit_verification_code);
		  obtain_verification_code = (TextView) view.findViewById(R.id.obtain_verification_code);
		view.findViewById(R.id.tv_ensure).setOnClickListener(this);
		  view.findViewById(R.id.obtain_verification_code).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
         // The label reads like "29s" during the countdown and matches the pattern, so the tap is
         // ignored; the reset label does not match, so a new code can be sent.
         case R.id.obtain_verification_code:
        	 //倒计时进行中时不再重复发送
        	 if(!obtain_verification_code.getText().toString().matches("^\\d+[s]$")){
          	   sendVerificationCode();
        	 }
             break;
		 case R.id.tv_ensure:
			 resetPassword();
			 break;
		 }
		
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a toast: account, typed code,
	 * fetched code, code match, new password, confirmation, then that the two passwords are equal.
	 */
	private void resetPassword() {
		 RequestData request = new RequestData();
		 String account = etIdcarNum.getText().toString();
		 //输入账号
		 if(GeneralUtil.isNull(account)){
			 Toaster.toast("请输入账号");
			 return;
		 }
		 //输入验证码
		 String nowCode = etNoteCode.getText().toString();
		 if(GeneralUtil.isNull(nowCode)){
			 Toaster.toast("请输入验证码");
			 return;
		 }
		 
		 //请获取验证码
		 if(GeneralUtil.isNull(noteCode)){
			 Toaster.toast("请获取验证码");
			 return;
		 }
		 
		 // An exact string comparison, so "1234" and " 1234" count as different codes.
		 if(!nowCode.equals(noteCode)){
			 Toaster.toast("验证码有误");
			 return;
		 }
		 //输入新密码
		 String newPassword = etNewPassword.getText().toString();
		 if(GeneralUtil.isNull(newPassword)){
			 Toaster.toast("请输入新密码");
			 return;
		 }
		 
		 String ensurePassword = etEnsurePassword.getText().toString();
		 if(GeneralUtil.isNull(ensurePassword)){
			 Toaster.toast("请再次输入新密码");
			 return;
		 }
		 if(!newPassword.equals(ensurePassword)){
			 Toaster.toast("两次输入新密码不一致,请重新输入");
			 return;
		 }
		
		// A new sequence number is made for each request, including this reset request.
		request.brhSeqNo = SeqNoUtils.createSeqNo(getActivity());
		request.brhLoginName = account;

		try {
			// Only the encrypted form of the new password goes into the request, and an exception
			// thrown by the encryption or the request call is caught below, where its stack trace
			// is printed.
			request.brhNewPassWord = DesUtils.encrypt(newPassword,"YOUR_DES_KEY");
			ServerAPI.resetPassword(getActivity(), request, new ObtainListener<List<Object>>() {
				@Override
				public void onSucceed(Context c, List<Object> result) {
					Toaster.toast("重置密码成功");
					// The screen is closed only in the success callback; an error leaves it open
					// with the server's message toasted.
					finishFragment();
				}

				@Override
				public void onFinished(Context c, ResultCode e) {

				}

				@Override
				public void onError(Context c, ResultCode e) {
					Toaster.toast(e.msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	  /**
	   * With an empty account it only toasts. Otherwise it starts the countdown before sending, so
	   * the button shows a countdown even if the request later fails. The account doubles as the
	   * login name and as the mobile number that receives the text.
	   */
	  private void sendVerificationCode() {
		  Log.i("777", "msg");
		  RequestData request  = new RequestData();
		  String account = etIdcarNum.getText().toString();
			if(GeneralUtil.isNull(account)){
				Toaster.toast("请输入账号");
			}else{
				new Thread(run).start();
				request.brhLoginName = account;
				request.brhSeqNo = SeqNoUtils.createSeqNo(getActivity());
				request.smsType = 0;
				request.smsMobile = account;
				ServerAPI.sendMessage(getActivity(),request,new ObtainListener<List<Note>>(){

					@Override
					public void onSucceed(Context c, List<Note> result) {
						// The first Note's content is kept as the expected code that resetPassword
						// checks against.
						noteCode = result.get(0).getSmsContent();
						Toaster.toast(R.string.have_been_texting);
					}

					@Override
					public void onFinished(Context c, ResultCode e) {
						
					}

					@Override
					public void onError(Context c, ResultCode e) {
						Toaster.toast(e.msg);
					}
				});
				
			}
	}

	  /**
	   * A Handler built with no arguments is bound to the Looper of the thread that creates the
	   * fragment; the countdown thread posts label updates through it.
	   */
	  private Handler mHandler = new Handler();
	    /**
	     * Seconds left in the countdown, shared by the worker thread and the runnables it posts;
	     * it goes back to 30 when a countdown ends.
	     */
	    int i=30;
	    /**
	     * Each pass decrements first, then posts the label, then sleeps one second: starting from
	     * 30 the labels run from "29s" to "0s" over about 30 seconds before the reset label is
	     * posted.
	     */
	    private Runnable run=new Runnable() {
	        @Override
	        public void run() {
	            while(i>0){
	                i--;
	                mHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                    	obtain_verification_code.setText(i+"s");
	                    }
	                });
	                try{
	                    Thread.sleep(1000);
	                } catch(InterruptedException e){
	                    e.printStackTrace();
	                }
	            }
	            //运行在UI线程里
	            mHandler.post(new Runnable() {
	                @Override
	                public void run() {
	                	obtain_verification_code.setText("获取验证码");
	                }
	            });
	            // Restoring the counter lets the next tap start a full countdown again.
	            i=30;
	        }
	    };
}
