/*
 * Gathers screen navigation into static helpers, one per screen, each of which builds a new
 * fragment of that type and hands it to the passed BaseFragment's startFragment. No state is held
 * between calls. Three call shapes appear: two arguments (the new fragment plus an optional
 * Bundle, null for screens that take none), three arguments adding a fixed tag, and four arguments
 * forwarding caller-supplied args, back-stack name and tag unchanged. The passed fragment must not
 * be null, or the call throws NullPointerException.
 */
package cn.zalvovo.carcarer.ui;

import android.os.Bundle;

import cn.zalvovo.carcarer.ui.drawer.AboutUsFragment;
import cn.zalvovo.carcarer.ui.drawer.AppSettingFragment;
import cn.zalvovo.carcarer.ui.drawer.FeedBackFragment;
import cn.zalvovo.carcarer.ui.message.MessageFragment;
import cn.zalvovo.carcarer.ui.mybusiness.MyBusinessFragment;
import cn.zalvovo.carcarer.ui.orders.FinishiOrderFragment;
import cn.zalvovo.carcarer.ui.orders.MyOrderDetailFragment;
import cn.zalvovo.carcarer.ui.orders.MyOrderFragment;
import cn.zalvovo.carcarer.ui.orders.UserOrderDetailFragment;
import cn.zalvovo.carcarer.ui.user.ForgetPasswordFragment;
import cn.zalvovo.carcarer.ui.user.LoginFragment;
import cn.zalvovo.carcarer.ui.user.RegisterFirstStepFragment;
import cn.zalvovo.carcarer.ui.user.RegisterFourthStepFragment;
import cn.zalvovo.carcarer.ui.user.RegisterSecondStepFragment;
import cn.zalvovo.carcarer.ui.user.RegisterThirdStepFragment;
import cn.zalvovo.carcarer.ui.user.UpdatePasswordFragment;

/**
 * @ 功能描述：Fragment 页面跳转类
 */
public class FragmentStarter {

  /** 我的事业部页面 */
  public static void startMyBusinessFragment(BaseFragment fragment) {
    // Only this helper uses the three-argument form, with no Bundle and a fixed tag equal to the
    // class's simple name.
    fragment.startFragment(new MyBusinessFragment(), null, "MyBusinessFragment");
  }

  /**
   * 用户订单页面数据请求
   */
  public static void startUserOrderFragment(BaseFragment fragment) {
    // Each call builds a fresh MyOrderFragment, so its instance fields start from their defaults;
    // null means no arguments Bundle.
    fragment.startFragment(new MyOrderFragment(), null);
  }

  /**
   * 资讯页面数据请求
   */
  public static void startMessageFragment(BaseFragment fragment) {
    fragment.startFragment(new MessageFragment(), null);
  }

  /** 我的订单详情页面 */
  public static void startMyOrderDetailFragment(BaseFragment fragment, Bundle args, String stackName, String tag) {
    // Four-argument form: the caller's Bundle, back-stack name and tag pass through untouched.
    fragment.startFragment(new MyOrderDetailFragment(), args, stackName, tag);
  }

  /** 用户订单详情页面 */
  public static void startUserOrderDetailFragment(BaseFragment fragment, Bundle args) {
    // Takes caller args but uses the two-argument form, so no stack name or tag is supplied.
    fragment.startFragment(new UserOrderDetailFragment(), args);
  }

  /** App setting页面 */
  public static void startAppSettingFragment(BaseFragment fragment) {
    fragment.startFragment(new AppSettingFragment(), null);
  }

  /** 意见反馈页面 */
  public static void startFeedBackFragment(BaseFragment fragment) {
    fragment.startFragment(new FeedBackFragment(), null);
  }

  /** 关于我们页面 */
  public static void startAboutUsFragment(BaseFragment fragment) {
    fragment.startFragment(new AboutUsFragment(), null);
  }

  /** 登陆页面 */
  public static void startLoginFragment(BaseFragment fragment) {
    fragment.startFragment(new LoginFragment(), null);
  }

  /** 注册第一步 */
  public static void startRegisterFirstStepFragment(BaseFragment fragment, Bundle args, String stackName, String tag) {
    // The four register steps share this four-argument shape, so each step receives whatever
    // Bundle, stack name and tag the caller built.
    fragment.startFragment(new RegisterFirstStepFragment(), args, stackName, tag);
  }

  /** 注册第二步 */
  public static void startRegisterSecondStepFragment(BaseFragment fragment, Bundle args, String stackName, String tag) {
    fragment.startFragment(new RegisterSecondStepFragment(), args, stackName, tag);
  }

  /** 注册第三步 */
  public static void startRegisterThirdStepFragment(BaseFragment fragment, Bundle args, String stackName, String tag) {
    fragment.startFragment(new RegisterThirdStepFragment(), args, stackName, tag);
  }

  /** 注册第四步 */
  public static void startRegisterFourthStepFragment(BaseFragment fragment, Bundle args, String stackName, String tag) {
    fragment.startFragment(new RegisterFourthStepFragment(), args, stackName, tag);
  }

  /** 忘记密码页面 */
  public static void startForgetPasswordFragment(BaseFragment fragment) {
    // Opened with no Bundle, like the other no-argument screens.
    fragment.startFragment(new ForgetPasswordFragment(), null);
  }

  /** 更新密码页面 */
  public static void startUpdatePasswordFragment(BaseFragment fragment) {
    fragment.startFragment(new UpdatePasswordFragment(), null);
  }

  /** 完成订单页面 */
  public static void startFinishiOrderFragment(BaseFragment fragment, Bundle args, String stackName, String tag) {
    // Same four-argument shape as the order detail and register helpers.
    fragment.startFragment(new FinishiOrderFragment(), args, stackName, tag);
  }
}
