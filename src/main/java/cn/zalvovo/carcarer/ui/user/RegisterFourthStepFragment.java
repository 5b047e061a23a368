/*
 * Collects the dealer's bank account details as the last registration step and submits the whole
 * registration. On a tap of the next-step view it copies the bank fields into the RequestData that
 * earlier steps passed under "Register", stamps a new sequence number, shows a progress view and
 * calls ServerAPI.regist. If registration succeeds and the request carries an image path, the
 * image is uploaded first. The earlier step fragments and this one are closed only after that
 * upload finishes, or at once when there is no image. On error the server message is toasted and
 * the fragment stays open, and the progress view is closed in every case through onFinished.
 */
package cn.zalvovo.carcarer.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.zalvovo.carcarer.ui.SlidingExitFragment;
import cn.zalvovo.carcarer.utils.GeneralUtil;
import cn.zalvovo.carcarer.utils.SeqNoUtils;
import cn.zalvovo.carcarer.views.Toaster;
import cn.zalvovo.carcarer.web.CarAsyncHttpResponseHandler;
import cn.zalvovo.carcarer.web.ObtainListener;
import cn.zalvovo.carcarer.web.RequestData;
import cn.zalvovo.carcarer.web.ResultCode;
import cn.zalvovo.carcarer.web.ServerAPI;
import cn.zalvovo.carseller.R;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

/**
 * 注册的第四步
 */
public class RegisterFourthStepFragment extends SlidingExitFragment implements
		View.OnClickListener {
	public static final String FRAGMENT_TAG = "RegisterFourthStepFragment"; 
	
	private EditText etOpeningBank;			// 开户银行
	private EditText etOpeningName;			// 开户名称
	private EditText etBankNum;				// 银行卡号

	@Override
	protected View onChildCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_fourthstep, null);
		initView(view);
		return view;
	}

	/**
	 * 初始化布局
	 * 
	 * @param view
	 */
	private void initView(View view) {
		etOpeningBank = (EditText) view.findViewById(R.id.et_openingBank);
		etOpeningName = (EditText) view.findViewById(R.id.et_openingName);
		etBankNum = (EditText) view.findViewById(R.id.et_bankNum);
		
		view.findViewById(R.id.tv_nextStep).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_nextStep:		// 提交注册信息
			String openingBank = etOpeningBank.getText().toString();			// 开户银行
			String openingName = etOpeningName.getText().toString();			// 开户名称
			String bankNum = etBankNum.getText().toString();					// 银行卡号	
			
			// This is the object filled by the earlier steps, including any filePath from step two
			// or three, so the fragment must be started with a "Register" argument or the field
			// writes below fail.
			final RequestData request = (RequestData) getArguments().getSerializable("Register");
			request.settlementBank = openingBank;
			request.brhAccountName = openingName;
			request.brhCardNo = bankNum;
			// A fresh sequence number is generated on every tap, so a retry after an error is sent
			// with a different brhSeqNo.
			request.brhSeqNo = SeqNoUtils.createSeqNo(getActivity());
			
			// Paired with closeProgressView in RegisterObtainListener.onFinished, which runs after
			// both success and error.
			showProgressView(null);
			ServerAPI.regist(getActivity(), request, new RegisterObtainListener(request));
			break;
		default:
			break;
		}
	}

	/**
	 * 注册数据提交监听器
	 */
	private class RegisterObtainListener extends ObtainListener<List<Object>> {
		/**
		 * Kept so that onSucceed can read filePath and brhLoginName from the same request that was
		 * submitted.
		 */
		RequestData request;
		
		public RegisterObtainListener(RequestData request) {
			this.request = request;
		}

		/*
		 * @see cn.zalvovo.carcarer.web.ObtainListener#onSucceed(android.content.Context, java.util.List)
		 */
		@Override
		public void onSucceed(Context context, List<Object> result) {
			Toaster.toast("注册成功");
			if(!GeneralUtil.isNull(request.filePath)){
				File file=new File(request.filePath);
				// Uploads the chosen image under the request's login name, passing the fixed
				// argument "0".
				ServerAPI.uploadBrhImg(getActivity(), file, request.brhLoginName,"0",new CarAsyncHttpResponseHandler(){
			
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
						super.onSuccess(statusCode, headers, binaryData);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
						super.onFailure(statusCode, headers, binaryData, error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Closing the flow in onFinish rather than onSuccess means the
						// registration screens close whether the image upload succeeded or failed.
						finishFragment(RegisterFirstStepFragment.class.getName());
						finishFragment(RegisterSecondStepFragment.class.getName());
						finishFragment(RegisterThirdStepFragment.class.getName());
						finishFragment();
					}
					
				});
			}else{
				// With no image path there is nothing to wait for, so the step fragments and this
				// one close right away.
				finishFragment(RegisterFirstStepFragment.class.getName());
				finishFragment(RegisterSecondStepFragment.class.getName());
				finishFragment(RegisterThirdStepFragment.class.getName());
				finishFragment();
			}
		}
		
		@Override
		public void onError(Context context, ResultCode code) {
			// The fragment is not closed here, so the user can correct the input and tap again.
			Toaster.toast(code.msg);
		}

		@Override
		public void onFinished(Context context, ResultCode code) {
			closeProgressView();
		}
	}

}
