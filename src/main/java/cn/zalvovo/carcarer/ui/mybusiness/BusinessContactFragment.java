/*
 * Edits the dealer contact details of the logged-in account. The form is filled from the stored
 * UserInfo, and on save it is checked field by field and confirmed in a dialog before
 * ServerAPI.brhEditInfo is called. Only after the server accepts the edit is the updated UserInfo
 * saved locally, the login subject notified, and a chosen ID photo uploaded. Choosing a photo runs
 * through several steps: the popup starts a camera or album pick, onActivityResult sends that
 * result to cropImage, the crop result comes back to onActivityResult, and addImage shows the
 * preview and records idcarPath for the upload.
 */
package cn.zalvovo.carcarer.ui.mybusiness;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zalvovo.carcarer.carinterface.loginmanager.LoginConcreteSubject;
import cn.zalvovo.carcarer.constants.Global;
import cn.zalvovo.carcarer.controller.crop.CropImageActivity;
import cn.zalvovo.carcarer.controller.util.BitmapUtil;
import cn.zalvovo.carcarer.controller.util.FileUtil;
import cn.zalvovo.carcarer.entity.Note;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.ui.TabFragment;
import cn.zalvovo.carcarer.utils.CommonUtil;
import cn.zalvovo.carcarer.utils.DialogUtils;
import cn.zalvovo.carcarer.utils.GeneralUtil;
import cn.zalvovo.carcarer.utils.MediaStoreUtils;
import cn.zalvovo.carcarer.utils.PopWindowBuild;
import cn.zalvovo.carcarer.utils.SeqNoUtils;
import cn.zalvovo.carcarer.utils.UserInfoDAO;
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
 * 我的业务-经销商联系人
 */
public class BusinessContactFragment extends TabFragment {

	/**
	 * 姓名
	 */
	private EditText editBusinessName;
	
	/**
	 * 电话
	 */
	private EditText editBusinessTelephone;
	/**
	 * 身份证
	 */
	private EditText editIdentityCard;
	/**
	 * 经销商联系人地址
	 */
	private TextView editBusinessAdress;
	/**
	 * 详细地址
	 */
	private EditText editBusinessContactAdress;
	
	private EditText editVerificationCode;
	
	/***
	 * 身份照片
	 */
	private ImageButton btnIdcarImage;
	
	/**
	 * 滚动视图
	 */
	private ScrollView mScrollView;
	
	/**
	 * Holds the ID photo row, which is hidden or shown according to the branch type.
	 */
	private LinearLayout ll_idcar;
	
	/**
	 * Read in initViews and changed in memory when a save is confirmed. It is written back to
	 * storage only in the brhEditInfo success callback.
	 */
	private UserInfo userInfo;
	
	/**
	 * 上次验证码
	 */
	private String noteCode = null;
	
	/**
	 * 身份证照片路径
	 */
	private String idcarPath = null;
	
	@Override
	protected void onCreateContentView(View contentView, Bundle savedInstanceState) {
		initViews(contentView);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_business_contact;
	}

	private void initViews(View view) {
		mScrollView = (ScrollView) view.findViewById(R.id.parent_business_contact);
		editBusinessName = (EditText) view.findViewById(R.id.edit_business_name);
		editBusinessTelephone = (EditText) view.findViewById(R.id.edit_business_telephone);
		editIdentityCard = (EditText) view.findViewById(R.id.edit_identity_card);
		editBusinessAdress = (TextView) view.findViewById(R.id.edit_business_adress);
		editBusinessContactAdress = (EditText) view.findViewById(R.id.edit_business_contact_adress);
		btnIdcarImage = (ImageButton) view.findViewById(R.id.business_contact_upload_image);
		ll_idcar = (LinearLayout) view.findViewById(R.id.ll_idcar);
		
		userInfo = UserInfoDAO.readUserInfo(getActivity(), UserInfo.class);
		
		// The ID photo row is hidden when "1".endsWith returns true for the branch type, for
		// example a type of "1". Otherwise the row is shown and any previously uploaded photo is
		// loaded as its preview.
		if("1".endsWith(userInfo.getBrhType())) {
			ll_idcar.setVisibility(View.GONE);
		}else {
			ll_idcar.setVisibility(View.VISIBLE);
			// REGISTER_PHOTO is the file that uploadImage copies the photo to after a successful
			// upload, so a photo saved earlier reappears here.
			File file = new File(FileUtil.REGISTER_PHOTO);
			if(file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.REGISTER_PHOTO);
				// The decoded photo is re-encoded as PNG bytes and reloaded at 200 by 200 to make
				// a thumbnail for the button.
				byte[] bitmapByte = BitmapUtil.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, false);
				bitmap = BitmapUtil.loadBitmap(bitmapByte, 200, 200);
				btnIdcarImage.setImageBitmap(bitmap);
			}
		}
		
		editBusinessName.setText(userInfo.getBrhContract());
		editBusinessTelephone.setText(userInfo.getBrhMobile());
		editIdentityCard.setText(userInfo.getBrhCertNo());
		editBusinessAdress.setText(userInfo.getBrhCity());
		editBusinessContactAdress.setText(userInfo.getBrhAddress());
		
		editBusinessAdress.setOnClickListener(mClickListener);
		view.findViewById(R.id.btn_business_constact_save).setOnClickListener(mClickListener);
		view.findViewById(R.id.obtain_verification_code).setOnClickListener(mClickListener);
		btnIdcarImage.setOnClickListener(mClickListener);
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			// Dispatches on view id for the four views given mClickListener in initViews.
			switch (view.getId()) {
			case R.id.obtain_verification_code:
				sendVerificationCode();
				break;
			case R.id.edit_business_adress:
				DialogUtils.DialogChooseCityListener listener = new DialogUtils.DialogChooseCityListener() {
					@Override
					public void onClick(String proName, String cityName) {
						// The city is shown as "province-city", and save sends that same text as
						// brhCity.
						editBusinessAdress.setText(proName  + "-" + cityName);
						Toaster.toast("省:" + proName + "市:" + cityName);
					}
				};
				DialogUtils.buildChooseCityDialog(view.getContext(), listener).show();
				break;
				
			case R.id.btn_business_constact_save:
				save();
				break;
				
			case R.id.business_contact_upload_image:
				// Passes this fragment to the popup. onActivityResult here handles the camera,
				// album and crop request codes.
				new PopWindowBuild(BusinessContactFragment.this, mScrollView);
				break;
			default:
				break;
			}
		}
	};
	
	private void sendVerificationCode() {
		Log.i("777", "msg");
		RequestData request = new RequestData();
		// Requests an SMS with smsType 0 to the stored mobile number, not to the number currently
		// typed in the form.
		String account = userInfo.getBrhLoginName();
		request.brhLoginName = account;
		request.brhSeqNo = SeqNoUtils.createSeqNo(getActivity());
		request.smsType = 0;
		request.smsMobile = userInfo.getBrhMobile();
		
		ServerAPI.sendMessage(getActivity(), request, new ObtainListener<List<Note>>() {

			@Override
			public void onSucceed(Context context, List<Note> result) {
				// Keeps the SMS content of the first returned note in noteCode.
				noteCode = result.get(0).getSmsContent();
				Toaster.toast(R.string.have_been_texting);
			}

			@Override
			public void onFinished(Context context, ResultCode code) {
				
			}

			@Override
			public void onError(Context context, ResultCode code) {
				Toaster.toast(code.msg);
			}
		});
	}

	private void save() {
		final String businessName = editBusinessName.getText().toString();
		// The fields are checked in the order name, phone, detailed address. The first failure
		// shows a toast and returns before any dialog opens.
		if(GeneralUtil.isNull(businessName)) {
			Toaster.toast("经销商联系人不能为空");
			return;
		}
		
		final String businessTelephone = editBusinessTelephone.getText().toString();
		if(GeneralUtil.isNull(businessTelephone)) {
			Toaster.toast("经销商联系人号码");
			return;
		}
		
		// Only the length is checked, so any 11 characters, such as "12345678901", pass.
		if(businessTelephone.length() != 11) {
			Toaster.toast("请输入正确格式的手机号码");
			return;
		}
		
		final String businessContactAdress = editBusinessContactAdress.getText().toString();
		if(GeneralUtil.isNull(businessContactAdress)) {
			Toaster.toast("请输入经销商联系地址");
			return;
		}
		
		// 左键“确定”提交修改，右键“取消”不做处理
		DialogUtils.build2ButtonTextViewDialog(getActivity(), "提示", "修改信息后您的用户状态会处于审核中，我们会在7个工作日完成审核", "确定", "取消", false, 
				new DialogUtils.DialogClickListener() {
					@Override
					public void onRightClick() {
						
					}
					
					@Override
					public void onLeftClick() {
						// The request is built only after confirmation, so the city text is read
						// at that moment.
						final RequestData request = new RequestData();
						request.brhSeqNo = SeqNoUtils.createSeqNo(getActivity());
						request.brhLoginName = userInfo.getBrhLoginName();
						request.brhPassWord = userInfo.getBrhPassWord();
						request.brhMobile = businessTelephone;
						request.brhContract = businessName;
						request.brhCity = editBusinessAdress.getText().toString();
						request.brhAddress = businessContactAdress;

						
						final String identityCard = editIdentityCard.getText().toString();
						// A blank ID number is neither sent nor stored, so the previous value in
						// userInfo stays.
						if(!GeneralUtil.isNull(identityCard)) {
							request.brhCertNo = identityCard;
							userInfo.setBrhCertNo(identityCard);
						}
						
						userInfo.setBrhContract(businessName);
						userInfo.setBrhMobile(businessTelephone);
						userInfo.setBrhCity(editBusinessAdress.getText().toString());
						userInfo.setBrhAddress(businessContactAdress);
						// The status becomes checking in memory here, but it is persisted only
						// when the server call succeeds.
						userInfo.setBrhStatus(Global.UserStatus.CHECKING);
						
						// The progress view opened here is closed in onFinished.
						showProgressView(null);
						
						ServerAPI.brhEditInfo(getActivity(), request, new ObtainListener<List<Object>>() {

							@Override
							public void onSucceed(Context context, List<Object> result) {
								LoginConcreteSubject subject = LoginConcreteSubject.getInstance();
								// Sets login status 2 and notifies its observers before the
								// updated user info is saved.
								subject.setLoginStatus(2);
								subject.Notify(2);
								UserInfoDAO.saveUserInfo(getActivity(), userInfo);
								
								// The photo is uploaded only if one was picked and cropped on this
								// page, and only after the profile edit has succeeded.
								if(!GeneralUtil.isNull(idcarPath)) {
									uploadImage();
								}
								
								Toaster.toast("信息已提交");
								
							}

							@Override
							public void onFinished(Context context, ResultCode code) {
								closeProgressView();
							}

							@Override
							public void onError(Context context, ResultCode code) {
								Toaster.toast(code.msg);
							}
						});
						
					}
				}).show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not read, so each branch depends on data being non-null. Camera and album
		// results go to cropImage, and its result returns here under CROP_RESULT_CODE and goes to
		// addImage.
		switch(requestCode) {
		case Global.CameraAndAlbum.CROP_RESULT_CODE:
			Log.e("777", "剪切");
			if(null != data) {
				Bundle bundle = data.getExtras();
				if(null != bundle) {
					// The crop activity returns the cropped file path in the "data" extra.
					String imagePath = bundle.getString("data");
					addImage(getActivity(), imagePath);
				}
			}
			break;
		case Global.CameraAndAlbum.PHOTO_PICKED_WITH_CAMERA:{
			Log.e("777", "相机");
			if(null != data) {
				String imagePath = MediaStoreUtils.getCapturePathFromCamera(getActivity(), data);
				cropImage(getActivity(), imagePath);
			}
			break;}
		case Global.CameraAndAlbum.PHOTO_PICKED_WITH_ALBUM: {
			Log.e("777", "相册");
			if(null != data) {
				Uri originalUri = data.getData();
				String imagePath = MediaStoreUtils.getCapturePathFromPicture(getActivity(), originalUri);
				cropImage(getActivity(), imagePath);
			}
			break;}
		default:
			break;
		}
	}
	
	private void cropImage(Context context, String imagePath) {
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}
		Intent cropIntent = new Intent(context, CropImageActivity.class);
		cropIntent.putExtra("file_path", imagePath);
		// One dp value converted to pixels is used for both width and height, so the crop is
		// square.
		int width = CommonUtil.dip2px(context, 100);
		cropIntent.putExtra("CROP_WIDTH_KEY", width);
		cropIntent.putExtra("CROP_HEIGHT_KEY", width);
		cropIntent.putExtra("CROP_ZOOM_KEY", true);
		startActivityForResult(cropIntent, Global.CameraAndAlbum.CROP_RESULT_CODE);
	}
	
	/**
	 * 添加图片
	 */
	private void addImage(Context context, String imagePath) {
		if (TextUtils.isEmpty(imagePath)) {
			Toaster.toast("获取图片失败");
			return;
		}
		Bitmap bit = BitmapFactory.decodeFile(imagePath);
		// The preview is a 200 by 200 thumbnail. idcarPath is set only after it is shown, and an
		// empty path leaves the previous path unchanged.
		Bitmap logo = BitmapUtil.loadBitmap(BitmapUtil.bitmap2Bytes(bit, Bitmap.CompressFormat.PNG, false), 200, 200);
		
		btnIdcarImage.setImageBitmap(logo);
		idcarPath = imagePath;
	}
	
	private void uploadImage() {
		File file = new File(idcarPath);
		// Read now: the upload may end after the user has left this page.
		final String saved = getResources().getString(R.string.save) + "成功!";
		ServerAPI.uploadBrhImg(getActivity(), file, userInfo.getBrhLoginName(), "0", 
				new CarAsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// The cropped file is copied to REGISTER_PHOTO so that initViews shows it
						// as the preview next time.
						FileUtil.copyFile(idcarPath, FileUtil.REGISTER_PHOTO);
						
						
						Toaster.toast(saved);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Failure only calls the superclass handler and shows no message from this
						// class.
						super.onFailure(statusCode, headers, responseBody, error);
					}
		});
	}
	
	
	
}
