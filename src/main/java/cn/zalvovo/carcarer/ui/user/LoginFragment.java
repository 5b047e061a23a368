/*
 * Login screen that also leads to the forgot-password and registration screens. Login checks that
 * both fields are filled, DES-encrypts the password and calls ServerAPI.login with a progress view
 * showing. When a user comes back, the shared LoginConcreteSubject is set to logged-in, the user
 * info is saved and observers are notified. It then registers for push by login name, passes the
 * image URL to the photo call and closes the screen.
 */
package cn.zalvovo.carcarer.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.zalvovo.carcarer.carinterface.loginmanager.LoginConcreteSubject;
import cn.zalvovo.carcarer.constants.Global;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.ui.FragmentStarter;
import cn.zalvovo.carcarer.ui.SlidingExitFragment;
import cn.zalvovo.carcarer.utils.CommonUtil;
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

public class LoginFragment extends SlidingExitFragment implements View.OnClickListener {


    private EditText etPassword;
    private EditText etAccount;

    @Override
    protected View onChildCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        etPassword = (EditText) view.findViewById(R.id.et_password);
        etAccount = (EditText) view.findViewById(R.id.et_account);

        view.findViewById(R.id.btn_register).setOnClickListener(this);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        view.findViewById(R.id.tv_forget_psw).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_forget_psw://忘记密码
                startFragment(new ForgetPasswordFragment(),null);
                break;
            case R.id.btn_register://注册
                // Passes this fragment's class name along with RegisterFirstStepFragment's own
                // tag, the same tag that fragment uses when it starts its second step.
                FragmentStarter.startRegisterFirstStepFragment(this, null,
                        RegisterFirstStepFragment.class.getName(), RegisterFirstStepFragment.FRAGMENT_TAG);
                break;
            case R.id.btn_login://登录
                login();
                break;
        }
    }

    /**
     * Either empty field stops the login with a toast before any request or progress view is made.
     */
    private void login() {
    	 String account = etAccount.getText().toString();
    	 //输入账号
    	 if(GeneralUtil.isNull(account)){
    		 Toaster.toast("请输入账号");
    		 return;
    	 }
    	//输入密码
    	 String passWord = etPassword.getText().toString();
    	 if(GeneralUtil.isNull(passWord)){
    		 Toaster.toast("请输入密码");
    		 return;
    	 }
    	 RequestData request = new RequestData();
    	 request.brhSeqNo = SeqNoUtils.createSeqNo(getActivity());
    	 request.brhLoginName = account;//账号
    	
    	   try {
			request.brhPassWord = DesUtils.encrypt(passWord,"YOUR_DES_KEY");//密码
		} catch (Exception e) {
			e.printStackTrace();
		}
    	   // The progress view is closed in onError and in the success branch below.
    	   showProgressView(getResources().getString(R.string.login_loading));
    	   ServerAPI.login(getActivity(),request, new ObtainListener<List<UserInfo>>() {
    		
    		@Override
    		public void onError(Context c, ResultCode e) {
    			Toaster.toast(e.msg);
    			closeProgressView();
    		}
    		
    		@Override
    		public void onSucceed(Context c, List<UserInfo> result) {
    			// The first user in the result is taken as the logged-in account.
    			if(result != null && result.get(0) != null){
        			LoginConcreteSubject subject = LoginConcreteSubject.getInstance();
        			// Status is set and the user info saved before Notify, so by the time
        			// observers are told, the subject already reports LOGINED and the info is
        			// stored.
        			subject.setLoginStatus(Global.LoginState.LOGINED);
        			UserInfoDAO.saveUserInfo(c,result.get(0));
        			subject.Notify(Global.LoginState.LOGINED);
        			Toaster.toast("登录成功");
                   //设备通知推送
        			CommonUtil.registerPush(c,result.get(0).getBrhLoginName());
        			//上传图片
        			ServerAPI.downloadPhoto(result.get(0).getImgURL());
        			closeProgressView();
        			// The progress view is closed before the screen finishes.
        			finishFragment();
        		}
    		}

			
			@Override
			public void onFinished(Context c, ResultCode e) {
				
			}
		});
    	 
    }
}
