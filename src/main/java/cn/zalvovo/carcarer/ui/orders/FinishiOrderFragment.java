/*
 * Shows the key fields of one grabbed order, lets the user attach up to three cropped photos, and
 * then submits the order as finished. Tapping the first grid tile opens PopWindowBuild. Album or
 * camera results come back to onActivityResult, go through CropImageActivity, and the cropped path
 * is added to both files and bmp by addImage. On submit, finishiOrder sends finish_status 0. After
 * the server accepts it, any photos are uploaded. Once that upload ends, or at once when there are
 * no photos, finishFragment is called with the UserOrderFragment name and then with no argument.
 */
package cn.zalvovo.carcarer.ui.orders;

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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvovo.carcarer.adapter.FinshOrderAddPhotoAdapter;
import cn.zalvovo.carcarer.carinterface.myordermanager.MyOrderSubject;
import cn.zalvovo.carcarer.constants.Global;
import cn.zalvovo.carcarer.controller.crop.CropImageActivity;
import cn.zalvovo.carcarer.entity.Order;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.ui.BaseFragment;
import cn.zalvovo.carcarer.utils.CommonUtil;
import cn.zalvovo.carcarer.utils.GeneralModuleUtil;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @Description:完成订单
 */
public class FinishiOrderFragment extends BaseFragment{
	/**
	 * Cropped photo files in the order they were added; files.get(i) always matches bmp.get(i +
	 * 1), because bmp starts with the add tile.
	 */
	private ArrayList<File> files = new ArrayList<File>();
	private GridView gvAddPhoto;
	private FinshOrderAddPhotoAdapter adapter;
	/**
	 * Bitmaps the grid shows; element 0 is the placeholder add tile, and every later element is a
	 * decoded photo.
	 */
	private List<Bitmap> bmp;
	private LinearLayout llParent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_finishi_order, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// The fragment must be started with an "order" Serializable in its arguments, as
		// MyOrderDetailFragment does.
		Order order = (Order) getArguments().getSerializable("order");
		TextView tvCarNum = (TextView) view.findViewById(R.id.tv_carNum);
		TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
		TextView grade = (TextView) view
				.findViewById(R.id.user_order_detail_grade);
		TextView time = (TextView) view
				.findViewById(R.id.user_order_detail_time);
		gvAddPhoto = (GridView) view.findViewById(R.id.gv_addphoto);
		llParent = (LinearLayout) view.findViewById(R.id.ll_parent);
		
		time.setText(order.getViolationTime());
		grade.setText(order.getViolationCode());
		tvCarNum.setText(order.getCarNumber());
		// The grab amount is held as a string and is parsed as a long before formatting, so a
		// non-numeric value throws NumberFormatException.
		tvPrice.setText(GeneralModuleUtil.saveTwoDecimals(Long.valueOf(order.getGrabAmt()))+"元");
		

		FinishOnClickListener listener = new FinishOnClickListener();
		// The order is handed to the listener so the click can submit it.
		listener.order = order;
		view.findViewById(R.id.tv_finishOrder).setOnClickListener(listener);
		
		adapter = new FinshOrderAddPhotoAdapter(getActivity());
		bmp = new ArrayList<Bitmap>();
		// Putting the placeholder first keeps position 0 as the add tile, whatever photos follow
		// it.
		bmp.add(BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.upload_indenfy_card_nol));
		adapter.refreshData(bmp);
		gvAddPhoto.setAdapter(adapter) ;
		gvAddPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The limit applies to the add tile only; a photo can be tapped away at any time.
				if(position == 0 && files.size()==3){
					Toaster.toast("最多只能上传三张");
				
				}else{
					// Position 0 opens the photo source popup anchored on the parent layout; any
					// other position removes that photo.
					if(position == 0){
					new PopWindowBuild(FinishiOrderFragment.this, llParent);
					}else{
						// Both lists are trimmed at offset indexes to stay paired; tapping
						// position 2 removes bmp[2] and files[1].
						bmp.remove(position);
						files.remove(position-1);
						adapter.refreshData(bmp);
					}
				}
				
			}
		});
		
		

	}


	private class FinishOnClickListener implements View.OnClickListener {
		Order order;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_finishOrder:
				finishiOrder(order, 0);
				break;
			default:
				break;
			}
		}
	}

	/** 根据上传的3张图片返回结果设置到图片的list中 **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String filePath = null;
		Bundle bundle = null;
		// Album and camera results are both sent on to cropping; only the crop result adds a
		// photo.
		switch (requestCode) {
		
		case Global.CameraAndAlbum.PHOTO_PICKED_WITH_ALBUM:// 相册
			Log.e("777", "相册");
			// A null intent, as when no picture comes back, leaves the photos unchanged.
			if (data != null) {
				Uri uri = data.getData();
				filePath = MediaStoreUtils.getCapturePathFromPicture(getActivity(), uri);
				cropImage(getActivity(), filePath);
			}
			break;
		case Global.CameraAndAlbum.PHOTO_PICKED_WITH_CAMERA:// 相机
			Log.e("777", "相机");
			if (data != null) {
				filePath = MediaStoreUtils.getCapturePathFromCamera(getActivity(), data);
				cropImage(getActivity(), filePath);
			}
			break;
		case Global.CameraAndAlbum.CROP_RESULT_CODE:// 裁切
			Log.e("777", "剪切");
			if (data != null) {
				bundle = data.getExtras();
				if (bundle != null) {
					// CropImageActivity returns the cropped file path under the "data" extra.
					filePath = bundle.getString("data");
					addImage(getActivity(), filePath);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 裁剪图片
	 * @param context 上下文
	 * @param filePath 图片路径
	 */
	private void cropImage(Context context, String filePath) {

		// An empty path starts no crop and gives the user no message.
		if (!TextUtils.isEmpty(filePath)) {
			Intent intent = new Intent(context, CropImageActivity.class);
			intent.putExtra("file_path", filePath);
			// 100 dp is converted to pixels and used for both width and height, so the crop box is
			// square.
			int px = CommonUtil.dip2px(context, 100f);
			intent.putExtra("CROP_WIDTH_KEY", px);
			intent.putExtra("CROP_HEIGHT_KEY", px);
			intent.putExtra("CROP_ZOOM_KEY", true);
			// The result returns to onActivityResult under CROP_RESULT_CODE, which calls addImage.
			this.startActivityForResult(intent, Global.CameraAndAlbum.CROP_RESULT_CODE);
		}
	}
	/**
	 * 添加图片
	 * @param context 上下文
	 * @param filePath 图片路径
	 */
	private void addImage(Context context, String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			Toaster.toast("获取图片失败");
		} else {
			// The file and the bitmap are appended together so the index offset of one between
			// files and bmp holds.
			files.add(new File(filePath));
			Bitmap addbmp = BitmapFactory.decodeFile(filePath);
			bmp.add(addbmp);
			adapter.refreshData(bmp);
		}
	}
	
	/**
	 * 提交完成订单状态
	 * @param order 订单
	 * @param finishStatus 1: 取消 0：完成
	 */
	private void finishiOrder(Order order, final int finishStatus) {
		
		// Observers such as MyOrderState10Fragment reload their lists on status 1; it is sent here
		// before the request and again on success.
		MyOrderSubject.getIntance().Notify(1);
		final UserInfo userInfo = UserInfoDAO.readUserInfo(
				getActivity(), UserInfo.class);
		RequestData request = new RequestData();
		request.brhSeqNo = SeqNoUtils.createSeqNo(getActivity());
		request.brhLoginName = userInfo.getBrhLoginName();
		request.orderId = order.getOrderId();
		request.itemId = order.getItemId();
		request.finish_status = finishStatus; // 1:取消订单 0:完成订单

		// Same object as request, held in a final variable so the callbacks can read orderId and
		// itemId.
		final RequestData requestPhoto = request;

		// The progress view is closed in onFinished, whether the request succeeds or fails.
		this.showProgressView(null);

		ServerAPI.requestFinishOrder(getActivity(), request,
				new ObtainListener<List<Object>>() {

					@Override
					public void onSucceed(Context context, List<Object> result) {
						MyOrderSubject.getIntance().Notify(1);
						String brhLoginName= userInfo.getBrhLoginName();
						if(!GeneralUtil.isNull(files)){
							// The photos go to the server only after the finish request is
							// accepted, tagged "1" with the order and item ids.
							ServerAPI.uploadBrhImg(getActivity(), files, brhLoginName, "1", requestPhoto.orderId, requestPhoto.itemId, new CarAsyncHttpResponseHandler() {
								
								@Override
								public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
									super.onSuccess(arg0, arg1, arg2);
									Toaster.toast("订单完成提交,我们会与七个工作日内审核");
									MyOrderSubject.getIntance().Notify(1);
								}
								
								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {
									super.onFailure(arg0, arg1, arg2, arg3);
									Toaster.toast("订单已完成,图片上传失败");
								}
								
								@Override
								public void onFinish() {
									super.onFinish();
									// onFinish runs on success or failure: the order is finished
									// either way, and a failed upload has told the user above.
									finishFragment(UserOrderFragment.class.getName());
									finishFragment();
								}
							});
						}else{
							// With no photos to send, the screens are left straight away.
							finishFragment(UserOrderFragment.class.getName());
							finishFragment();
						}
						
					}

					@Override
					public void onFinished(Context context, ResultCode code) {
						// On error the server message is toasted and this fragment stays open, so
						// the user can submit again.
						closeProgressView();
					}

					@Override
					public void onError(Context context, ResultCode code) {
						Toaster.toast(code.msg);
					}
				});
	}
}
