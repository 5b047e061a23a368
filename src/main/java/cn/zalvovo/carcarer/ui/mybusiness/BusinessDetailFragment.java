/*
 * Shows the dealer's stored business and settlement details as a tab page, lets the user pick
 * company or individual type, and sends edits to the server. initViews reads the stored UserInfo,
 * fills the fields and wires the controls. save checks the required fields and asks for
 * confirmation, then updates userInfo in memory and calls brhEditInfo. Only on success does
 * BusinessDetailListener write userInfo to storage, notify the login subject and upload any
 * cropped organization picture. The picture path is built in steps: the popup leads to album or
 * camera, then cropping, and the crop result lands in organizatioinPath through onActivityResult.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import cn.zalvovo.carcarer.carinterface.loginmanager.LoginConcreteSubject;
import cn.zalvovo.carcarer.constants.Global;
import cn.zalvovo.carcarer.controller.crop.CropImageActivity;
import cn.zalvovo.carcarer.controller.util.BitmapUtil;
import cn.zalvovo.carcarer.controller.util.FileUtil;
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
 * 商业信息
 */
public class BusinessDetailFragment extends TabFragment
{

	private EditText editBusinesserName;
	private EditText editBusinessOrganizationCode;
	private EditText editBankOfDeposit;
	private EditText editAccountName;
	private EditText editSettlementCardNumber;
	private ImageButton upload_organizatioin_card_or_pic;
	private ScrollView mScrollView;
	private LinearLayout llOrganizatioinPic;
	private LinearLayout llOrganizatioinCode;

	/**
	 * Read from storage in initViews and edited in place by save. It is written back to storage
	 * only in BusinessDetailListener.onSucceed.
	 */
	private UserInfo userInfo;
	/**
	 * "1" means company and "0" individual. It starts from the stored record and then follows the
	 * radio group.
	 */
	private String brhType;
	/**
	 * Path of the cropped picture, null until a crop result arrives. A non-empty value makes a
	 * successful save also upload the picture.
	 */
	private String organizatioinPath;

	@Override
	protected void onCreateContentView(View contentView, Bundle savedInstanceState)
	{
		initViews(contentView);
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.fragment_business_detail;
	}

	private void initViews(View view)
	{
		mScrollView = (ScrollView) view.findViewById(R.id.parent_business_detail);
		editBusinesserName = (EditText) view.findViewById(R.id.edit_businesser_name);
		editBusinessOrganizationCode = (EditText) view.findViewById(R.id.edit_business_organization_code);
		editBankOfDeposit = (EditText) view.findViewById(R.id.edit_bank_of_deposit);
		editAccountName = (EditText) view.findViewById(R.id.edit_account_name);
		editSettlementCardNumber = (EditText) view.findViewById(R.id.edit_settlement_card_number);

		RadioButton rbtn_company = (RadioButton) view.findViewById(R.id.rbtn_company);
		RadioButton rbtn_individual = (RadioButton) view.findViewById(R.id.rbtn_individual);
		RadioGroup rg_dealerType = (RadioGroup) view.findViewById(R.id.rg_dealerType);
		llOrganizatioinPic = (LinearLayout) view.findViewById(R.id.ll_upload_organizatioin_card_or_pic);
		llOrganizatioinCode = (LinearLayout) view.findViewById(R.id.ll_organizatioinCode);
		upload_organizatioin_card_or_pic = (ImageButton) view.findViewById(R.id.upload_organizatioin_card_or_pic);

		// Registered before the stored type is applied below, so checking a button there also runs
		// this listener and sets the rows' visibility.
		rg_dealerType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (R.id.rbtn_company == checkedId)
				{
					brhType = "1";
					llOrganizatioinPic.setVisibility(View.VISIBLE);
					llOrganizatioinCode.setVisibility(View.VISIBLE);
				}
				else
				{
					// Any other id, including -1 when the group is cleared, counts as individual
					// and hides the organization rows.
					brhType = "0";
					llOrganizatioinPic.setVisibility(View.GONE);
					llOrganizatioinCode.setVisibility(View.GONE);
				}
			}
		});

		userInfo = UserInfoDAO.readUserInfo(getActivity(), UserInfo.class);
		brhType = userInfo.getBrhType();
		// Any stored value other than "1", null included, selects individual.
		if ("1".equals(brhType))
		{
			rbtn_company.setChecked(true);
			// A picture exists here only after a previous upload succeeded, since uploadImage's
			// success handler copies it to this path.
			File file = new File(FileUtil.REGISTER_PHOTO);
			if (file.exists())
			{
				// The file is decoded, re-encoded as PNG bytes and passed to loadBitmap with 200
				// by 200 before being shown on the button.
				upload_organizatioin_card_or_pic.setImageBitmap(BitmapUtil.loadBitmap(
						BitmapUtil.bitmap2Bytes(BitmapFactory.decodeFile(FileUtil.REGISTER_PHOTO), Bitmap.CompressFormat.PNG, false),
						200, 200));
			}

		}
		else
		{
			rbtn_individual.setChecked(true);
		}
		editBusinesserName.setText(userInfo.getBrhName());
		editBusinessOrganizationCode.setText(userInfo.getBrhCode());
		editBankOfDeposit.setText(userInfo.getSettlementBank());
		editAccountName.setText(userInfo.getBrhAccountName());
		editSettlementCardNumber.setText(userInfo.getBrhCardNo());

		view.findViewById(R.id.btn_business_detail_save).setOnClickListener(mClickListener);
		upload_organizatioin_card_or_pic.setOnClickListener(mClickListener);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_business_detail_save:
				save();
				break;
			case R.id.upload_organizatioin_card_or_pic:
				// Opens the picture source popup over the scroll view. The album and camera
				// results are handled in onActivityResult.
				new PopWindowBuild(BusinessDetailFragment.this, mScrollView);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stops at the first empty required field with a toast. The organization code is optional even
	 * for the company type.
	 */
	private void save()
	{
		final String businesserName = editBusinesserName.getText().toString();
		if (GeneralUtil.isNull(businesserName))
		{
			Toaster.toast("请输入经销商名称");
			return;
		}

		final String bankOfDeposit = editBankOfDeposit.getText().toString();
		if (GeneralUtil.isNull(bankOfDeposit))
		{
			Toaster.toast("请输入开户行");
			return;
		}

		final String accountName = editAccountName.getText().toString();
		if (GeneralUtil.isNull(accountName))
		{
			Toaster.toast("请输入开户名");
			return;
		}

		final String settlementCardNumber = editSettlementCardNumber.getText().toString();
		if (GeneralUtil.isNull(settlementCardNumber))
		{
			Toaster.toast("请输入结算卡号");
			return;
		}

		// The four checked values are captured as finals, so the request sends what was validated.
		// Only onLeftClick sends anything; onRightClick has an empty body.
		DialogUtils.build2ButtonTextViewDialog(getActivity(), "提示", "修改信息后您的用户状态会处于审核中，我们会在7个工作日完成审核", "确定", "取消", false,
				new DialogUtils.DialogClickListener()
				{

					@Override
					public void onRightClick()
					{

					}

					@Override
					public void onLeftClick()
					{
						RequestData request = new RequestData();
						request.brhSeqNo = SeqNoUtils.createSeqNo(getActivity());
						request.brhLoginName = userInfo.getBrhLoginName();
						request.brhPassWord = userInfo.getBrhPassWord();

						request.brhName = businesserName;

						// The code is read at confirmation time, not at validation. If it is
						// empty, request.brhCode stays unset and the stored code is unchanged.
						String businessOrganizationCode = editBusinessOrganizationCode.getText().toString();
						if (!GeneralUtil.isNull(businessOrganizationCode))
						{
							request.brhCode = businessOrganizationCode;
							userInfo.setBrhCode(businessOrganizationCode);
						}

						request.settlementBank = bankOfDeposit;
						request.brhAccountName = accountName;
						request.brhCardNo = settlementCardNumber;
						request.brhType = brhType;

						BusinessDetailListener listener = new BusinessDetailListener();

						// These changes are made before the server answers. On error they remain
						// on the in-memory object but are not saved to storage.
						userInfo.setBrhName(businesserName);
						userInfo.setBrhType(brhType);
						userInfo.setSettlementBank(bankOfDeposit);
						userInfo.setBrhAccountName(accountName);
						userInfo.setBrhCardNo(settlementCardNumber);
						// Marks the record as under review, matching the notice shown in the
						// dialog.
						userInfo.setBrhStatus(Global.UserStatus.CHECKING);
						// The progress view is closed in BusinessDetailListener.onFinished.
						showProgressView(null);
						ServerAPI.brhEditInfo(getActivity(), request, listener);
					}
				}).show();
	}

	/**
	 * Handles the result of brhEditInfo and closes the progress view opened before the call, in
	 * onFinished.
	 */
	private class BusinessDetailListener extends ObtainListener<List<Object>>
	{
		@Override
		public void onSucceed(Context context, List<Object> obj)
		{
			UserInfoDAO.saveUserInfo(getActivity(), userInfo);

			LoginConcreteSubject loginsubject = LoginConcreteSubject.getInstance();

			// Sets status 2 on the shared LoginConcreteSubject instance and notifies it with the
			// same value.
			loginsubject.setLoginStatus(2);
			loginsubject.Notify(2);
			
			// The picture goes up only after the details are accepted and only if a crop produced
			// a path, so a picked picture is not sent when the edit fails.
			if (!GeneralUtil.isNull(organizatioinPath))
			{
				uploadImage();
			}

			Toaster.toast("信息已提交");

		}

		@Override
		public void onError(Context cxt, ResultCode rc)
		{

			// Shows the server's message; the progress view is still closed by onFinished.
			Toaster.toast(rc.msg);
		}

		@Override
		public void onFinished(Context context, ResultCode rc)
		{
			closeProgressView();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		String filePath = null;
		Log.e("777", "onActivityResult----------------------REALxxxxxxxxxxxxxxxxxxx");
		// Album and camera results are sent to cropping, and the crop result is stored by
		// addImage. resultCode is not examined; a null Intent is skipped by the checks in each
		// case.
		switch (requestCode)
		{
		case Global.CameraAndAlbum.PHOTO_PICKED_WITH_ALBUM:
			Log.e("777", "相册");
			// 相册
			if (data != null)
			{
				Uri uri = data.getData();
				// Resolves the returned Uri to a file path; cropImage ignores an empty result.
				filePath = MediaStoreUtils.getCapturePathFromPicture(getActivity(), uri);
				cropImage(getActivity(), filePath);
			}
			break;
		case Global.CameraAndAlbum.PHOTO_PICKED_WITH_CAMERA:
			Log.e("777", "相机");
			// 相机
			if (data != null)
			{
				filePath = MediaStoreUtils.getCapturePathFromCamera(getActivity(), data);
				cropImage(getActivity(), filePath);
			}
			break;
		case Global.CameraAndAlbum.CROP_RESULT_CODE:
			Log.e("777", "剪切");
			// 图片剪裁
			if (data != null)
			{
				Bundle extras = data.getExtras();
				if (extras != null)
				{
					// The crop activity's Intent carries the cropped file's path under "data".
					filePath = extras.getString("data");
					addImage(getActivity(), filePath);
				}
			}

			break;
		}
	}

	/**
	 * A null or empty path does nothing. The crop box is square, 100 dp on each side converted to
	 * pixels.
	 */
	private void cropImage(Context context, String filePath)
	{
		if (!TextUtils.isEmpty(filePath))
		{
			Intent intent = new Intent(context, CropImageActivity.class);
			intent.putExtra("file_path", filePath);
			int imageSize = CommonUtil.dip2px(context, 100.0f);
			intent.putExtra("CROP_WIDTH_KEY", imageSize);
			intent.putExtra("CROP_HEIGHT_KEY", imageSize);
			intent.putExtra("CROP_ZOOM_KEY", true);
			// The result is delivered to the parent, which forwards it to the current tab
			getParentFragment().startActivityForResult(intent, Global.CameraAndAlbum.CROP_RESULT_CODE);
		}
	}

	/**
	 * Only records the path; the upload waits for a successful save. An empty path shows a failure
	 * toast and keeps any earlier path.
	 */
	private void addImage(Context context, String filePath)
	{
		if (TextUtils.isEmpty(filePath))
		{
			Toaster.toast("获取图片失败");
			return;
		}
		organizatioinPath = filePath;
	}

	@SuppressWarnings("deprecation")
	private void uploadImage()
	{
		// organizatioinPath is read now, so a later crop does not change this upload.
		File file = new File(organizatioinPath);
		// Read now: the upload may end after the user has left this page.
		final String saved = getResources().getString(R.string.save) + "成功!";
		ServerAPI.uploadBrhImg(getActivity(), file, userInfo.getBrhLoginName(), "0", new CarAsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
			{
				super.onSuccess(arg0, arg1, arg2);
				// Keeps a local copy so the next initViews for a company shows this picture as the
				// button image.
				FileUtil.copyFile(organizatioinPath, FileUtil.REGISTER_PHOTO);
				Toaster.toast(saved);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
			{
				// Failure only runs the superclass handler; no toast is shown here.
				super.onFailure(arg0, arg1, arg2, arg3);
			}
		});
	}
}
