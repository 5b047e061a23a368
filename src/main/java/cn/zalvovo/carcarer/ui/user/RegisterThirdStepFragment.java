/*
 * Third registration step. It collects the contact person, phone number, address and ID number.
 * For individual dealers it also shows an ID card image picker that uses the same camera/album,
 * crop and preview chain as step two. When the view is built it reads brhType from the "Register"
 * argument to decide whether the ID image controls are shown. On next-step
 * RegisterThirdOnClickListener copies the fields into that RequestData and starts the fourth step
 * fragment with it, so no network call is made here.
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
import android.widget.TextView;

import cn.zalvovo.carcarer.constants.Global;
import cn.zalvovo.carcarer.controller.crop.CropImageActivity;
import cn.zalvovo.carcarer.controller.util.BitmapUtil;
import cn.zalvovo.carcarer.ui.FragmentStarter;
import cn.zalvovo.carcarer.ui.SlidingExitFragment;
import cn.zalvovo.carcarer.utils.CommonUtil;
import cn.zalvovo.carcarer.utils.GeneralUtil;
import cn.zalvovo.carcarer.utils.MediaStoreUtils;
import cn.zalvovo.carcarer.utils.PopWindowBuild;
import cn.zalvovo.carcarer.views.Toaster;
import cn.zalvovo.carcarer.web.RequestData;
import cn.zalvovo.carseller.R;

/**
 * 注册的第三步
 */
public class RegisterThirdStepFragment extends SlidingExitFragment {
	public static final String FRAGMENT_TAG = "RegisterThirdStepFragment";

	private LinearLayout ll_parent;		// popwindow载体
	private EditText etDealerLinkman;	// 经销商联系人
	private EditText etIdCard;			// 经销商联系人身份证
	private EditText etAddress;			// 公司办理地址
	private EditText etDealerLinkmanNum;// 经销商联系人电话号码
	private ImageButton imbtn_idcar;    //身份证图片
	/**
	 * Set by addImage after a successful crop, and copied into the request only for individual
	 * dealers.
	 */
	private String photoPath = null;

	@Override
	protected View onChildCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_thirdstep, null);
		initView(view);
		return view;
	}

	/**
	 * 初始化布局
	 * 
	 * @param view
	 */
	private void initView(View view) {
		ll_parent=(LinearLayout) view.findViewById(R.id.ll_parent);
		etDealerLinkman = (EditText) view.findViewById(R.id.et_dealerLinkman);
		etIdCard = (EditText) view.findViewById(R.id.et_idCard);
		etAddress = (EditText) view.findViewById(R.id.et_address);
		etDealerLinkmanNum = (EditText) view.findViewById(R.id.et_dealerLinkman_num);
		imbtn_idcar=(ImageButton) view.findViewById(R.id.imbtn_idcar);
		RegisterThirdOnClickListener onClickListener=new RegisterThirdOnClickListener();
		// brhType was set in step two; a company ("1") hides the ID card image button and its
		// label, because that image is used only for individuals.
		RequestData request = (RequestData) getArguments().getSerializable("Register");
		TextView tv_idcar=(TextView) view.findViewById(R.id.tv_idcar);
		if("1".equals(request.brhType)){
			imbtn_idcar.setVisibility(View.GONE);
			tv_idcar.setVisibility(View.GONE);
		}
		
		// The listener reads its request from this field on every click, so it must be assigned
		// before the click listeners are attached.
		onClickListener.request=request;
		imbtn_idcar.setOnClickListener(onClickListener);
		view.findViewById(R.id.tv_nextStep).setOnClickListener(onClickListener);
	}
	
	/**
	 * 点击监听
	 *
	 */
	private class RegisterThirdOnClickListener implements View.OnClickListener{
		/**
		 * Shared with the fragment arguments and filled in place when next-step is tapped.
		 */
		RequestData request;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imbtn_idcar:
				new PopWindowBuild(RegisterThirdStepFragment.this, ll_parent);
				break;

			case R.id.tv_nextStep:	//根据经销商类型  填写对应信息
				String dealerLinkman = etDealerLinkman.getText().toString();
				String linkmanNum = etDealerLinkmanNum.getText().toString();
				String address = etAddress.getText().toString();
				
				Bundle bundle = new Bundle();

				// The contact, phone and address are copied without validation, so empty text is
				// sent as an empty string.
				request.brhContract = dealerLinkman;
				request.brhMobile = linkmanNum;
					String idCard = etIdCard.getText().toString();
					// A blank ID number leaves any earlier brhCertNo on the request as it was.
					if(!GeneralUtil.isNull(idCard)){
						request.brhCertNo = idCard;
					}
					//当经销商类型为个人且已选择身份证图片时，保存图片路径
					if("0".equals(request.brhType)&&!GeneralUtil.isNull(photoPath)){
						request.filePath=photoPath;
					}
				request.brhAddress = address;
				
				bundle.putSerializable("Register", request);
				
				// Hands the filled request to the fourth step under "Register", together with this
				// fragment's class name and tag.
				FragmentStarter.startRegisterFourthStepFragment(RegisterThirdStepFragment.this, bundle,
						RegisterThirdStepFragment.class.getName(),
						RegisterThirdStepFragment.FRAGMENT_TAG);
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String filePath = null;
		switch (requestCode) {
		case Global.CameraAndAlbum.PHOTO_PICKED_WITH_CAMERA:// 相机
			Log.e("777", "相机");
			if (data != null) {
				filePath = MediaStoreUtils.getCapturePathFromCamera(getActivity(), data);
				cropImage(getActivity(), filePath);
			}
			break;
		case Global.CameraAndAlbum.PHOTO_PICKED_WITH_ALBUM:// 相册
			Log.e("777", "相册");
			if (data != null) {
				Uri uri = data.getData();
				filePath = MediaStoreUtils.getCapturePathFromPicture(getActivity(), uri);
				cropImage(getActivity(), filePath);
			}
			break;
		case Global.CameraAndAlbum.CROP_RESULT_CODE:// 剪切
			Log.e("777", "剪切");
			if (data != null) {
				final Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The cropped file's path arrives as a String extra under "data".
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
		// With an empty path nothing is started and no message is shown.
		if (!TextUtils.isEmpty(filePath)) {
			Intent intent = new Intent(context, CropImageActivity.class);
			intent.putExtra("file_path", filePath);
			// A 100dp square crop box, converted to pixels for the current screen density.
			final int cropSize = CommonUtil.dip2px(context, 100);
			intent.putExtra("CROP_WIDTH_KEY", cropSize);
			intent.putExtra("CROP_HEIGHT_KEY", cropSize);
			intent.putExtra("CROP_ZOOM_KEY", true);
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
			// Decoded, re-encoded as PNG and reloaded at 200x200 to make the ID card thumbnail.
			Bitmap bit = BitmapFactory.decodeFile(filePath);
			final Bitmap logo = BitmapUtil.loadBitmap(BitmapUtil.bitmap2Bytes(bit,Bitmap.CompressFormat.PNG, false), 200,200);
			imbtn_idcar.setImageBitmap(logo);
			// Updated only after the thumbnail is set, so a failed crop keeps the previous path.
			photoPath=filePath;
		}
	}
}
