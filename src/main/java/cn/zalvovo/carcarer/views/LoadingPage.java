/*
 * Frame overlay that switches between a loading animation and a failure panel. Both constructors
 * inflate the same layout and cache its parts. loading() shows the animation and hides the failure
 * panel; failed() does the reverse and picks an image from the message. Tapping the failure panel
 * calls loading() and then the reload hook with the same message, which subclasses override to
 * retry. isFailed reports whether the failure panel is currently visible.
 */
package cn.zalvovo.carcarer.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvovo.carcarer.web.ResultCode;
import cn.zalvovo.carseller.R;

public class LoadingPage extends FrameLayout {

  private ViewGroup mLoadingLayout;
  private ViewGroup mFailedLayout;
  private TextView mFailedText;
  private ImageView mFailedImage;
  private AnimationDrawable mAnimationDrawable;

  public LoadingPage(Context context) {
    super(context);
    initViews(context);
  }

  public LoadingPage(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  private void initViews(Context context) {
    View contentView = LayoutInflater.from(context).inflate(
        R.layout.loading_layout, null);

    addView(contentView);

    mLoadingLayout = (ViewGroup) contentView
        .findViewById(R.id.loading_layout);

    mFailedLayout = (ViewGroup) contentView
        .findViewById(R.id.failed_layout);

    mFailedText = (TextView) contentView
        .findViewById(R.id.failed_message_text);

    mFailedImage = (ImageView) contentView.findViewById(R.id.loading_faild_img);

    // Loading动画
    ImageView animImage = (ImageView) contentView.findViewById(R.id.loading_car);

    // The car image's background is expected to be an AnimationDrawable; loading() skips starting
    // it when it is null.
    mAnimationDrawable = (AnimationDrawable) animImage.getBackground();

  }

  public void loading() {
    setVisibility(View.VISIBLE);
    mFailedLayout.setVisibility(View.GONE);
    mLoadingLayout.setVisibility(View.VISIBLE);
    // 清空错误提示语句
    mFailedText.setText("");

    if (null != mAnimationDrawable) {
      mAnimationDrawable.start();
    }
  }

  public void failed(final String failedMessage) {
    setVisibility(View.VISIBLE);// 加载页显示
    // INVISIBLE, unlike GONE, keeps the loading layout's space in the frame.
    mLoadingLayout.setVisibility(View.INVISIBLE); // 加载动画不显示
    mFailedLayout.setVisibility(View.VISIBLE);

    // With a null message, the text stays as loading() left it, which is empty, and the image
    // keeps its previous resource.
    if (null != failedMessage) {
      mFailedText.setText(failedMessage);
      // Only a message equal to the NO_DATA result text shows the no-order image; any other
      // message shows the load-failed image.
      if (failedMessage.equals(ResultCode.NO_DATA.msg)) {
        mFailedImage.setImageResource(R.drawable.no_order);
      } else {
        mFailedImage.setImageResource(R.drawable.load_faild);
      }
    }

    // Each call replaces the listener, which captures this call's message for the retry.
    mFailedLayout.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Switching to the loading state first means the page shows the animation while the
        // subclass reloads.
        loading();
        reload(v.getContext(), failedMessage);
      }
    });
  }

  /**
   * Empty by default, so tapping the failure panel only returns to the loading state unless a
   * subclass overrides this.
   */
  protected void reload(Context context, String failedMessage) {
  }

  public boolean isFailed() {
    return mFailedLayout.getVisibility() == View.VISIBLE;
  }
}
