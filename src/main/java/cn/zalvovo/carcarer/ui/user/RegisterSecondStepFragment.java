/*
 * Second registration step. It collects the dealer name, the dealer type (individual or company),
 * an optional organization code and the city. For companies it can also attach an organization
 * code image: a pop-up starts the camera or album, onActivityResult sends the chosen file through
 * cropImage to CropImageActivity, and addImage shows the cropped result and stores its path in
 * photoPath. On next-step it checks that the name and city are present, copies the fields into the
 * "Register" RequestData and submits it directly with ServerAPI.regist. RegisterObtainListener
 * then uploads any image and closes the registration fragments, the same way the fourth step does.
 */
package cn.zalvovo.carcarer.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvovo.carcarer.constants.Global;
import cn.zalvovo.carcarer.controller.crop.CropImageActivity;
import cn.zalvovo.carcarer.controller.util.BitmapUtil;
import cn.zalvovo.carcarer.ui.SlidingExitFragment;
import cn.zalvovo.carcarer.utils.CommonUtil;
import cn.zalvovo.carcarer.utils.DialogUtils;
import cn.zalvovo.carcarer.utils.GeneralUtil;
import cn.zalvovo.carcarer.utils.MediaStoreUtils;
import cn.zalvovo.carcarer.utils.PopWindowBuild;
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
 * 注册的第二步
 */
public class RegisterSecondStepFragment extends SlidingExitFragment implements
		View.OnClickListener {
	public static final String FRAGMENT_TAG = "RegisterSecondStepFragment";
	
	private LinearLayout llParent;			// popwindow载体
	private EditText etDealerName;			// 经销商名称
	private RadioGroup rgDealerType;		// 经销商类型
	private EditText etOrganizationCode;	// 机构代码
	private ImageButton btnOrganizationCode; // 机构代码扫描图片
	private TextView tvDealerCity;			// 经销商城市
	
	
	/**
	 * Changed only by the radio listener, so if the group is never touched the request is sent as
	 * a company ("1").
	 */
	private String brhType = "1";  		   // 经销商类型  0-个人  1-公司
	/**
	 * Set only by addImage after a crop succeeds; null means no organization code image was
	 * chosen.
	 */
	private String photoPath = null;
	
	@Override
	protected View onChildCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_secondstep,	null);
		initView(view);
		return view;
	}
	
	/**
	 * 初始化布局
	 * 
	 * @param view
	 */
	private void initView(View view) {
		llParent=(LinearLayout) view.findViewById(R.id.parent_register_secondStep);
		etDealerName = (EditText) view.findViewById(R.id.et_dealerName);
		rgDealerType = (RadioGroup) view.findViewById(R.id.rg_dealerType);
		etOrganizationCode = (EditText) view.findViewById(R.id.et_organizationCode);
		tvDealerCity = (TextView) view.findViewById(R.id.tv_dealerCity);
		tvDealerCity.setOnClickListener(this);
		btnOrganizationCode=(ImageButton) view.findViewById(R.id.im_organizationCode);
		final RelativeLayout rl_organizationCode=(RelativeLayout) view.findViewById(R.id.rl_organizationCode);
		final TextView tv_organizationCodeCommint=(TextView) view.findViewById(R.id.tv_organizationCodeCommint);
		
		// 确定经销商类型
		rgDealerType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Picking company shows the scan button, the code row and its hint, and any other
				// choice hides them. Hiding them does not clear etOrganizationCode or photoPath,
				// but onClick copies those only for the company type.
				if (R.id.btn_company== checkedId) {
					brhType = "1";
					btnOrganizationCode.setVisibility(View.VISIBLE);
					rl_organizationCode.setVisibility(View.VISIBLE);
					tv_organizationCodeCommint.setVisibility(View.VISIBLE);
				} else {
					brhType = "0";
					btnOrganizationCode.setVisibility(View.GONE);
					rl_organizationCode.setVisibility(View.GONE);
					tv_organizationCodeCommint.setVisibility(View.GONE);
				}
			}
		});
		
		btnOrganizationCode.setOnClickListener(this);
		view.findViewById(R.id.tv_nextStep).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_nextStep:
			String dealerName = etDealerName.getText().toString();
			// Validation happens before the shared request is touched, so a failed check leaves
			// the request unchanged.
			if(GeneralUtil.isNull(dealerName)){
				Toaster.toast("请输入经销商名称");
				return;
			}
			
			final String city = tvDealerCity.getText().toString();
			// The city text is only ever filled by the city dialog below, in the form
			// "province-city".
			if(GeneralUtil.isNull(city)){
				Toaster.toast("请选择城市");
				return;
			}
			
			// The registration object comes from the fragment arguments under "Register", so this
			// fragment must be started with that key.
			RequestData request = (RequestData) getArguments().getSerializable("Register");
			Bundle bundle = new Bundle();

			request.brhName = dealerName;
			request.brhType = brhType;
			request.brhCity = city;
			// brhType is only ever "0" or "1" here, so this branch runs just for the company type.
			if ("1".endsWith(brhType)) {  // 如果是公司
				String organizationCode = etOrganizationCode.getText().toString();
				// An empty code leaves any earlier brhCode on the request as it was.
				if(!GeneralUtil.isNull(organizationCode)){
					request.brhCode = organizationCode;
				}
				// filePath is set only when a cropped image exists; otherwise any value the
				// request already held is kept.
				if(!GeneralUtil.isNull(photoPath))
				{
					request.filePath=photoPath;
				}
			} 
			
			bundle.putSerializable("Register", request);

			// A new sequence number is generated for each submission attempt.
			request.brhSeqNo = SeqNoUtils.createSeqNo(getActivity());
			
			ServerAPI.regist(getActivity(), request, new RegisterObtainListener(request));	
			break;
		case R.id.im_organizationCode:
			// Opens the image source pop-up with this fragment and llParent as its anchor view.
			new PopWindowBuild(this, llParent);
			break;
		case R.id.tv_dealerCity:
			DialogUtils.DialogChooseCityListener listener=new DialogUtils.DialogChooseCityListener(){

				@Override
				public void onClick(String province, String city) {
					// For example, province "P" and city "C" show as "P-C", and that string is
					// what gets sent as brhCity.
					tvDealerCity.setText(province+"-"+city);
					Toaster.toast("省:"+province+"市:"+city);
				}
				
			};
			
			DialogUtils.buildChooseCityDialog(v.getContext(), listener).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String filePath = null;
		switch (requestCode) {
		case Global.CameraAndAlbum.PHOTO_PICKED_WITH_CAMERA:// 相机
			Log.e("777", "相机");
			if (data != null) {
				// The camera path is read from the returned intent and handed straight to
				// cropImage.
				filePath = MediaStoreUtils.getCapturePathFromCamera(getActivity(), data);
				cropImage(getActivity(), filePath);
			}
			break;
		case Global.CameraAndAlbum.PHOTO_PICKED_WITH_ALBUM:// 相册
			Log.e("777", "相册");
			if (data != null) {
				Uri uri = data.getData();
				// The album result gives a content Uri, which MediaStoreUtils turns into a file
				// path before cropping.
				filePath = MediaStoreUtils.getCapturePathFromPicture(getActivity(), uri);
				cropImage(getActivity(), filePath);
			}
			break;
		case Global.CameraAndAlbum.CROP_RESULT_CODE:// 剪切
			Log.e("777", "剪切");
			if (data != null) {
				final Bundle bundle = data.getExtras();
				if (bundle != null) {
					// CropImageActivity returns the cropped file's path as a String extra under
					// "data", not as bitmap data.
					filePath = bundle.getString("data");
					addImage(getActivity(), filePath);
				}
			}
			break;
		}
	}

	/**
	 * 剪切图片
	 * 
	 * @param context
	 * @param filePath
	 */
	private void cropImage(Context context, String filePath) {
		// An empty or null path skips cropping without any message.
		if (!TextUtils.isEmpty(filePath)) {
			Intent intent = new Intent(context, CropImageActivity.class);
			intent.putExtra("file_path", filePath);
			// The crop box is a 100dp square turned into pixels for the current screen density.
			final int cropSize = CommonUtil.dip2px(context, 100);
			intent.putExtra("CROP_WIDTH_KEY", cropSize);
			intent.putExtra("CROP_HEIGHT_KEY", cropSize);
			intent.putExtra("CROP_ZOOM_KEY", true);
			// The result comes back to onActivityResult with CROP_RESULT_CODE as its request code.
			startActivityForResult(intent,Global.CameraAndAlbum.CROP_RESULT_CODE);
		}
	}

	/**
	 * 添加图片
	 * 
	 * @param context
	 * @param filePath
	 */
	private void addImage(Context context, String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			Toaster.toast("获取图片失败");
		} else {
			// The file is decoded, turned into PNG bytes and reloaded at 200x200 to make the
			// thumbnail for the scan button.
			Bitmap bit = BitmapFactory.decodeFile(filePath);
			final Bitmap logo = BitmapUtil.loadBitmap(BitmapUtil.bitmap2Bytes(bit,Bitmap.CompressFormat.PNG, false), 200,200);
			btnOrganizationCode.setImageBitmap(logo);
			// photoPath changes only after the image is shown, so a failed crop keeps the
			// previously chosen path.
			photoPath=filePath;
		}
	}
	
	/**
	 * 注册数据提交监听器
	 */
	private class RegisterObtainListener extends ObtainListener<List<Object>> {
		/**
		 * Kept so that onSucceed can read filePath and brhLoginName after the response arrives.
		 */
		RequestData request;
		
		public RegisterObtainListener(RequestData request) {
			this.request = request;
		}

		/*
		 * @see cn.zalvovo.carcarer.web.ObtainListener#onSucceed(android.content
		 * .Context, java.util.List)
		 */
		@Override
		public void onSucceed(Context context, List<Object> result) {
			Toaster.toast("注册成功");
			
			if(!GeneralUtil.isNull(request.filePath)){
				File file=new File(request.filePath);
				// Uploads the organization code image under the request's login name with the
				// fixed argument "0".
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
						// Finishing in onFinish closes every registration step and this fragment
						// whether or not the image upload succeeded.
						finishFragment(RegisterFirstStepFragment.class.getName());
						finishFragment(RegisterSecondStepFragment.class.getName());
						finishFragment(RegisterThirdStepFragment.class.getName());
						finishFragment();
					}
					
				});
			}else{
				// With no image to upload, the registration fragments are closed immediately after
				// success.
				finishFragment(RegisterFirstStepFragment.class.getName());
				finishFragment(RegisterSecondStepFragment.class.getName());
				finishFragment(RegisterThirdStepFragment.class.getName());
				finishFragment();
			}
		}

		@Override
		public void onError(Context context, ResultCode code) {
			// Shows the server's message and keeps the step open so the user can edit and
			// resubmit.
			Toaster.toast(code.msg);
		}

		@Override
		public void onFinished(Context context, ResultCode code) {
			// Runs after both success and error, ending any progress view that is showing.
			closeProgressView();
		}

	}
	
}
