/*
 * First step of registration, which checks a phone number, an SMS code and a password before
 * moving on. The code button checks the number is 11 characters, starts a 30-second countdown and
 * asks the server to text a code; the reply's code is kept in noteCode. The next button checks
 * every field against fixed rules and noteCode, then packs the account, mobile and encrypted
 * password into a RequestData. That RequestData is passed in a Bundle to the second step through
 * FragmentStarter. The countdown label locks out repeat sends while it shows a number followed by
 * "s".
 */
package cn.zalvovo.carcarer.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalvovo.carcarer.entity.Note;
import cn.zalvovo.carcarer.ui.FragmentStarter;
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

/**
 * 注册
 */
public class RegisterFirstStepFragment extends SlidingExitFragment implements View.OnClickListener {

    private EditText etAccount;
    private EditText etVerificationCode;
    private EditText etPassword;
    private EditText etEnsurePassword;
	private TextView tv_sendVerificationCode;
	/**
	 * LoginFragment and this class both pass this tag when they call FragmentStarter.
	 */
	public static final String FRAGMENT_TAG = "RegisterFirstStepFragment";
	/**
	 * The code returned by the last successful send; null means no code has been fetched yet.
	 */
	private String noteCode;

    @Override
    protected View onChildCreateView(LayoutInflater inflater, ViewGroup container, 
    		Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_firststep,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.tv_nextStep).setOnClickListener(this);
        etAccount = (EditText) view.findViewById(R.id.et_account);
        etVerificationCode = (EditText) view.findViewById(R.id.et_verificationCode);
        etPassword = (EditText) view.findViewById(R.id.et_password);
        etEnsurePassword = (EditText) view.findViewById(R.id.et_ensurePassword);
         tv_sendVerificationCode = (TextView) view.findViewById(R.id.tv_sendVerificationCode);
        view.findViewById(R.id.tv_sendVerificationCode).setOnClickListener(this);

    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
        // A label such as "12s" matches the pattern, so a send tap during the countdown is
        // ignored.
        case R.id.tv_sendVerificationCode:
       	 //倒计时进行中时不再重复发送
       	 if(!tv_sendVerificationCode.getText().toString().matches("^\\d+[s]$")){
         	   sendVerificationCode();
       	 }
            break;
		 // The checks stop at the first failure with a toast: account filled, 11 characters, code
		 // typed, code fetched, code match, password at least 6 characters, confirmation at least
		 // 6 characters, then equal.
		 case R.id.tv_nextStep:
		Bundle bundle = new Bundle();
		String account = etAccount.getText().toString();
		 if(GeneralUtil.isNull(account)){
			 Toaster.toast("请输入账号");
			 return;
		 }
		 // Only the length is checked, so "1380013800" (10 characters) is rejected but any
		 // 11-character text passes.
		 if(account.length() != 11){
			 Toaster.toast("请输入正确的手机号");
			 return;
		 }
		 //请输入验证码
		 String verificationCode = etVerificationCode.getText().toString();
		 if(GeneralUtil.isNull(verificationCode)){
			 Toaster.toast("请输入验证码");
			 return;
		 }
		 //请获取验证码
		 if(GeneralUtil.isNull(noteCode)){
			 Toaster.toast("请获取验证码");
			 return;
		 }
		 
		 // An exact comparison with the code the server returned.
		 if(!noteCode.equals(verificationCode)){
			 Toaster.toast("验证码错误");
			 return;
		 }

		 //验证密码
		 String password = etPassword.getText().toString();
		 if(GeneralUtil.isNull(password)){
			 Toaster.toast("请输入密码");
			 return;
		 }
	     // "12345" is rejected and "123456" passes.
	     if(password.length() < 6){
			 Toaster.toast("密码至少6位");
			 return;
		 }
		//再次输入密码
		 String ensurePassword = etEnsurePassword.getText().toString();
		 if(GeneralUtil.isNull(ensurePassword)){
			 Toaster.toast("请再次输入密码");
			 return;
		 }
		 if(ensurePassword.length() < 6){
			 Toaster.toast("密码至少6位");
			 return;
		 }

		 if(!ensurePassword.equals(password)){
			 Toaster.toast("密码不一致");
			 return;
		 }
				 	
				 // The same account string fills both the login name and the mobile number.
				 RequestData request = new RequestData();
				 request.brhLoginName = account;
				 request.brhMobile = account;
				try {
					request.brhPassWord = DesUtils.encrypt(password,"YOUR_DES_KEY");//密码DES加密
				} catch (Exception e) {
					e.printStackTrace();
				}
				 // The request travels as a Serializable under the key "Register", so the step
				 // that reads it must use that same key.
				 bundle.putSerializable("Register",request);
				 FragmentStarter.startRegisterSecondStepFragment(this, bundle,
		                 RegisterFirstStepFragment.class.getName(), FRAGMENT_TAG);
         break;
		 }
    }

    /**
     * Same flow as in the forgot-password screen, with an extra check that the number is 11
     * characters before any countdown or request starts.
     */
    private void sendVerificationCode() {
    	RequestData request  = new RequestData();
		String account = etAccount.getText().toString();
		if(GeneralUtil.isNull(account)){
			Toaster.toast("请输入账号");
		}else{
			if(account.length() != 11){
				 Toaster.toast("请输入正确的手机号");
				 return;
			}
			// The countdown starts before the request is sent, so it runs even when sending fails.
			new Thread(run).start();
			request.brhLoginName = account;
			request.brhSeqNo = SeqNoUtils.createSeqNo(getActivity());
			request.smsType = 0;
			request.smsMobile = account;
			ServerAPI.sendMessage(getActivity(),request,new ObtainListener<List<Note>>(){

				@Override
				public void onSucceed(Context c, List<Note> result) {
					// The first Note's content becomes the code that the next button checks.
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
     * Bound to the Looper of the thread that creates the fragment; the worker posts its label
     * updates here.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds left, decremented by the worker thread and read by the runnables it posts.
     */
    int i=30;
    private Runnable run=new Runnable() {
        @Override
        public void run() {
            // Decrement, post, sleep one second: from 30 the labels go "29s" down to "0s" over
            // about 30 seconds.
            while(i>0){
                i--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    	tv_sendVerificationCode.setText(i+"s");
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
                	tv_sendVerificationCode.setText("获取验证码");
                }
            });
            // The reset lets a later tap count down from 30 again.
            i=30;
        }
    };
}
