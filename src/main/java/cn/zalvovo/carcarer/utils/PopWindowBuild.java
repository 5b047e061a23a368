/*
 * Builds and immediately shows a full-screen popup, anchored to the bottom of the given view, that
 * offers camera, photo album, or cancel. Both picture buttons start a system activity for result
 * using request codes from Global, and then dismiss the popup. The result then arrives in the
 * fragment's onActivityResult, or in its parent fragment's when the fragment is a
 * BusinessDetailFragment. The camera path needs mounted external storage; the album path has no
 * such check.
 */
package cn.zalvovo.carcarer.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.zalvovo.carcarer.constants.Global;
import cn.zalvovo.carcarer.ui.mybusiness.BusinessDetailFragment;
import cn.zalvovo.carseller.R;

public class PopWindowBuild extends PopupWindow {
  public PopWindowBuild(final Fragment fragment, View view) {

    // The fragment must be attached to an activity here, because its activity supplies the context
    // for inflating, animations and toasts.
    Context context = fragment.getActivity();

    View popwindows = View.inflate(context, R.layout.popupwindows, null);

    // 获取动画资源文件
    Animation fadeIn = AnimationUtils.loadAnimation(context,
        R.anim.fade_ins);
    // 为根布局添加动画
    popwindows.startAnimation(fadeIn);

    LinearLayout ll_popup = (LinearLayout) popwindows
        .findViewById(R.id.ll_popup);
    ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
        R.anim.push_bottom_in_2));

    // 设置宽度
    setWidth(LayoutParams.MATCH_PARENT);
    // 设置高度
    setHeight(LayoutParams.MATCH_PARENT);
    // 设置PopupWindow的背景
    setBackgroundDrawable(new BitmapDrawable());
    // 设置PopupWindow是否能获取焦点
    setFocusable(true);
    // With the non-null background set above, this lets a touch outside the content dismiss the
    // popup.
    setOutsideTouchable(true);
    // 加载布局文件
    setContentView(popwindows);
    // 设置PopupWindow显示的位置
    showAtLocation(view, Gravity.BOTTOM, 0, 0);
    // 刷新
    update();

    Button cameraBtn = (Button) popwindows
        .findViewById(R.id.popupwindows_camera);
    Button photoBtn = (Button) popwindows
        .findViewById(R.id.popupwindows_Photo);
    Button cancleBtn = (Button) popwindows
        .findViewById(R.id.popupwindows_cancel);

    cameraBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        takeCamera(fragment);
        // The activity is launched before dismissing, so the popup closes even when the launch
        // fails and a toast is shown instead.
        dismiss();
      }
    });
    photoBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        loadPicture(fragment);
        dismiss();
      }
    });

    cancleBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }

  /**
   * Shows a toast and launches nothing unless external storage state is exactly MEDIA_MOUNTED.
   */
  private static void takeCamera(Fragment fragment) {
    // SD卡可用时打开相机
    if (Environment.getExternalStorageState().equals(
        Environment.MEDIA_MOUNTED)) {
      try {

        // 启动系统相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The request is started from the parent fragment, so the parent's onActivityResult
        // receives the camera result, not this nested fragment's.
        if (fragment instanceof BusinessDetailFragment) {
          fragment.getParentFragment().startActivityForResult(intentCamera,
              Global.CameraAndAlbum.PHOTO_PICKED_WITH_CAMERA);
        } else {
          fragment.startActivityForResult(intentCamera,
              Global.CameraAndAlbum.PHOTO_PICKED_WITH_CAMERA);
        }
      } catch (Throwable e) {
        // Reached when starting the capture intent throws, for example when no app can handle
        // ACTION_IMAGE_CAPTURE.
        Toast.makeText(fragment.getActivity(), "未找到相机应用", Toast.LENGTH_SHORT)
            .show();
      }
    } else {
      Toast.makeText(fragment.getActivity(), "SD卡不可用", Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * Opens a content picker limited to images, with the same parent-fragment routing as takeCamera,
   * but without a storage check or exception handling.
   */
  private static void loadPicture(Fragment fragment) {

    Intent intent = new Intent(
        Intent.ACTION_GET_CONTENT);

    // 只显示图片文件
    intent.setType("image/*");
    if (fragment instanceof BusinessDetailFragment) {
      fragment.getParentFragment().startActivityForResult(intent,
          Global.CameraAndAlbum.PHOTO_PICKED_WITH_ALBUM);
    } else {
      fragment.startActivityForResult(intent,
          Global.CameraAndAlbum.PHOTO_PICKED_WITH_ALBUM);
    }
  }
}
