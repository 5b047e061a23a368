/*
 * Shows one order that has not yet been grabbed, counts down the time left until it expires, and
 * lets the user grab it for an amount they enter. initView reads the Order from the arguments and
 * fills the detail views. showRemainTime then splits the time left into the shared day/hour/min/s
 * fields and starts the handler, which ticks once a second until it reaches zero. The title-bar
 * button opens an amount dialog whose confirm path sends the grab request; on success it notifies
 * MyOrderSubject with status 1. destoryTime clears any pending tick.
 */
package cn.zalvovo.carcarer.ui.orders;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvovo.carcarer.carinterface.myordermanager.MyOrderSubject;
import cn.zalvovo.carcarer.entity.Order;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.ui.BaseFragment;
import cn.zalvovo.carcarer.utils.DialogUtils;
import cn.zalvovo.carcarer.utils.GeneralModuleUtil;
import cn.zalvovo.carcarer.utils.UserInfoDAO;
import cn.zalvovo.carcarer.views.Toaster;
import cn.zalvovo.carcarer.web.ObtainListener;
import cn.zalvovo.carcarer.web.RequestData;
import cn.zalvovo.carcarer.web.ResultCode;
import cn.zalvovo.carcarer.web.ServerAPI;
import cn.zalvovo.carseller.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @ClassName UserOrderDetailFragment
 * @Description 我的订单详情fragment,用来展示未抢单的订单详情
 */
public class UserOrderDetailFragment extends BaseFragment {
    /**
     * Set from the arguments in initView and read by the countdown, the grab button and the grab
     * dialog.
     */
    Order order;
    TextView stopTime;
    /**
     * These four fields are the shared countdown state: showRemainTime sets them once, and each
     * handler tick decrements them, borrowing from the larger unit when the smaller one reaches
     * zero.
     */
    long day;  //天
    long hour;  //时
    long min;  //分钟
    long s; //秒
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_order_detail,null);
        initView(view);
        return view;
    }

    private void initView(View view){
        // The Bundle must hold a serialized Order under "order", as UserOrderFragment puts it on
        // item click; every later step dereferences it.
        order = (Order) getArguments().getSerializable("order");
        TextView price = (TextView) view.findViewById(R.id.user_order_detail_price);
        stopTime = (TextView) view.findViewById(R.id.user_order_detail_stop_time);
        TextView city = (TextView) view.findViewById(R.id.user_order_detail_city);
        TextView adress = (TextView) view.findViewById(R.id.user_order_detail_adress);
        TextView time = (TextView) view.findViewById(R.id.user_order_detail_time);
        TextView grade = (TextView) view.findViewById(R.id.user_order_detail_grade);
        TextView carNum = (TextView) view.findViewById(R.id.user_order_detail_car_num);
        TextView engineNumView = (TextView) view.findViewById(R.id.user_order_detail_engine_num);
        TextView frameNumView = (TextView) view.findViewById(R.id.user_order_detail_frame_num);
        LinearLayout engineNumLayout = (LinearLayout) view.findViewById(R.id.ll_engine_num);
        LinearLayout frameNumLayout = (LinearLayout) view.findViewById(R.id.ll_frame_num);
        // The price is held in hundredths of a yuan, which is why grabOrder compares against the
        // input multiplied by 100.
        price.setText(GeneralModuleUtil.saveTwoDecimals(order.getViolationPrice()));
        city.setText(order.getViolationCity());
        adress.setText(order.getViolationAddress());
        time.setText(order.getViolationTime());
        grade.setText(order.getViolationCode());
        carNum.setText(order.getCarNumber());
        // The countdown starts only after stopTime has been looked up, because every tick writes
        // to it.
        showRemainTime();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View grabOrderView = LayoutInflater.from(view.getContext()).inflate(R.layout.grab_order_btn_layout,null);
        // With no title bar, no grab button is added and the order can only be viewed.
        if (mTitleBar != null){
            mTitleBar.addView(grabOrderView, 1, new View.OnClickListener() {
                public void onClick(View v) {
                    if (v.getId() == R.id.grab_order_btn) {
                        // A grab count of 0 means this user has not grabbed the order yet; a
                        // successful grab sets it to 1, so a second tap only shows the
                        // already-grabbed toast.
                        if (order.getGrabTimes() == 0){
                            grabOrder();
                        }else {
                            Toaster.toast("您已抢过此订单");
                        }
                    }
                }
            });
        }
    }
    /**
     * 开启一个handler用来显示订单剩余时间
     */
    Handler handler = new Handler(){
        // Runs on the Looper of the thread that created the fragment, and reposts itself, so there
        // is one tick per second.
        public void handleMessage(Message msg) {
            // A negative unit (invalid time already past) skips every borrow branch and falls into
            // the final else, which shows the time-over text and stops.
            if (s != 0 && s >= 0) {
                // With seconds left, only s moves; for example 0天1小时2分5秒 becomes 0天1小时2分4秒.
                s--;
                stopTime.setText(day + "天" + hour + "小时" + min + "分" + s + "秒");
            }else if (s == 0 && min > 0){
                // Borrowing one minute: for example 0天1小时2分0秒 becomes 0天1小时1分59秒.
                s = 59;
                min -= 1;
                stopTime.setText(day + "天" + hour + "小时" + min + "分" + s + "秒");
            }else if (s == 0 && min == 0 && hour > 0){
                // Borrowing one hour: for example 0天1小时0分0秒 becomes 0天0小时59分59秒.
                s = 59;
                min = 59;
                hour -= 1;
                stopTime.setText(day + "天" + hour + "小时" + min + "分" + s + "秒");
            }else if (s == 0 && min == 0 && hour == 0 && day > 0){
                // Borrowing one day, so hour restarts at 23.
                s = 59;
                min = 59;
                hour = 23;
                day -= 1;
                stopTime.setText(day + "天" + hour + "小时" + min + "分" + s + "秒");
            }else if (s == 0 && min == 0 && hour == 0 && day == 0){
                // Every unit is zero, so the expired text is shown and the return ends the
                // reposting chain.
                stopTime.setText(R.string.time_over);
                return;
            }else {
                stopTime.setText(R.string.time_over);
                return;
            }
            // Only the branches that did not return reach this point, so the chain keeps going
            // until expiry or until destoryTime removes the message.
            handler.sendMessageDelayed(handler.obtainMessage(0), 1000);
        };
    };

    /**
     * 显示剩余时间
     */
    private void showRemainTime(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//系统时间
        // Formatting the current time and parsing it back drops the milliseconds, so both dates
        // use whole seconds in the same pattern and time zone.
        String sysTime = formatter.format(curDate);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The invalid time must match yyyy-MM-dd HH:mm:ss; otherwise the ParseException below
            // is caught and the countdown never starts.
            Date endDate = df.parse(order.getInvalidTime());
            Date nowDate = df.parse(sysTime);
            long diff = endDate.getTime() - nowDate.getTime();
            // For example diff = 90061000 ms gives day 1, hour 1, min 1, s 1. Each unit subtracts the
            // larger ones already taken out.
            day = diff / (24 * 60 * 60 * 1000);
            hour = (diff / (60 * 60 * 1000) - day * 24);
            min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
            s = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            System.out.println("" + day + "天" + hour + "小时" + min + "分" + s + "秒");
            // A delay of 0 runs the first tick at once, and that tick decrements before it
            // displays, so with s = 5 the first text shows 4秒.
            handler.sendMessageDelayed(handler.obtainMessage(0),0);
        } catch (ParseException e) {
            // A parse failure is only logged, and stopTime keeps whatever the layout gave it.
            e.printStackTrace();
        }
    }

    //点击抢单出现的dialog
    private void grabOrder(){
        double yuan = order.getViolationPrice() / 100L;
        // The formatted price is parsed back into a double to prefill the amount field.
        double price = Double.valueOf(GeneralModuleUtil.saveTwoDecimals(order.getViolationPrice()));
        // Only the left callback acts on the entered amount; the right callback does nothing.
        DialogUtils.build2ButtonEditTextDialog(getActivity(), price, "请输入抢单金额", "请输入抢单金额", "确定", "取消", false, new DialogUtils.DialogEditClickListener() {
            @Override
            public void onRightClick(String editString) {

            }

            @Override
            public void onLeftClick(String editString) {
                double userPrice;
                try {
                    // Blank or non-numeric input shows the prompt again and sends nothing.
                    userPrice = Double.valueOf(editString);
                } catch (NumberFormatException e) {
                    Toaster.toast("请输入抢单金额");
                    return;
                }
                // The comparison is in hundredths: with a violation price of 16020, an input of
                // 160.1 gives 16010, which is below it, so the grab is refused.
                if (Math.round(userPrice * 100) < order.getViolationPrice()){
                    Toaster.toast("价格比违章金额低您要归本哦");
                }else{
                    UserInfo userInfo = UserInfoDAO.readUserInfo(getActivity(), UserInfo.class);
                    RequestData request = new RequestData();
                    request.brhLoginName = userInfo.getBrhLoginName();
                    request.orderId = order.getOrderId();
                    request.itemId = order.getItemId();
                    // Rounded to the fen: 160.2 * 100 is 16019.999... in a double.
                    request.grabOrderAmt = (int) Math.round(userPrice * 100);
                    // The progress view is closed in both onSucceed and onError.
                    showProgressView(null);
                    ServerAPI.GrabOrder(getActivity(), request, new ObtainListener<List<Object>>() {
                        @Override
                        public void onSucceed(Context context, List<Object> result) {
                            Toaster.toast("您已抢单成功,我们会在7个工作日内进行审核分单处理，请耐心等待");
                            // Status 1 makes the order list, which observes MyOrderSubject, reload
                            // from page 1.
                            MyOrderSubject.getIntance().Notify(1);
                            // Updating the local Order blocks a repeat grab from this page without
                            // a reload.
                            order.setGrabTimes(1);
                            closeProgressView();
                        }

                        @Override
                        public void onError(Context context, ResultCode code) {
                            Toaster.toast(code.msg);
                            closeProgressView();
                        }

                        @Override
                        public void onFinished(Context context, ResultCode code) {

                        }
                    });
                }
            }
        }).show();
    }

    @Override
    public void destoryTime() {
        super.destoryTime();
        // The countdown stops with the page.
        handler.removeCallbacksAndMessages(null);
    }

}
