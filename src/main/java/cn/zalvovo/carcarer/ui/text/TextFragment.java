/*
 * A demo screen with five buttons, each opening a different dialog built by DialogUtils. One
 * shared click listener picks the dialog from the clicked view's id, builds it with that view's
 * context and shows it at once. Every dialog callback only toasts which button or value was
 * chosen, so the screen exercises the dialog builders without changing any app state.
 */
package cn.zalvovo.carcarer.ui.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalvovo.carcarer.ui.SlidingExitFragment;
import cn.zalvovo.carcarer.utils.DialogUtils;
import cn.zalvovo.carcarer.views.Toaster;
import cn.zalvovo.carseller.R;

public class TextFragment extends SlidingExitFragment {

    @Override
    protected View onChildCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout parameters are not applied
        // here; the returned view is handed back to SlidingExitFragment, which decides where it is
        // attached.
        View view = inflater.inflate(R.layout.fragment_text,null);
        initView(view);
        return view;
    }

    /**
     * All five buttons share the one listener below, so adding a dialog means binding its view id
     * here and adding a matching case there.
     */
    private void initView(View view) {
        view.findViewById(R.id.dialog_tips).setOnClickListener(mClickListener);
        view.findViewById(R.id.dialog_anim_1_button).setOnClickListener(mClickListener);
        view.findViewById(R.id.dialog_textview_2_button).setOnClickListener(mClickListener);
        view.findViewById(R.id.dialog_edittext_2_button).setOnClickListener(mClickListener);
        view.findViewById(R.id.dialog_choose_city_button).setOnClickListener(mClickListener);
    }

    /**
     * Dispatches on the clicked view's id; an id bound in initView without a case here does
     * nothing when clicked.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_tips:
                    String tips = "个人信息修改成功!";
                    DialogUtils.TipsDialogListener listener = new DialogUtils.TipsDialogListener() {
                        @Override
                        public void onCenterClick() {
                            Toaster.toast("确定");
                        }
                    };
                    // The dialog is built from the clicked view's context, so it belongs to
                    // whatever window hosts this fragment, and it is shown immediately rather than
                    // kept for reuse.
                    DialogUtils.buildTipsDialog(v.getContext(), tips, "确定", false, listener).show();
                    break;
                case R.id.dialog_anim_1_button:
                    String titler = "上传成功!";
                    String content = "系统将在X个工作内进行审核,请留意系统消息";
                    DialogUtils.TipsDialogListener listener1 = new DialogUtils.TipsDialogListener() {
                        @Override
                        public void onCenterClick() {
                            Toaster.toast("好");
                        }
                    };
                    // Same listener type as the tips dialog, but this builder also takes a
                    // separate title and body text.
                    DialogUtils.build1ButtonAnimDialog(v.getContext(), titler, content, "好", false, listener1).show();
                    break;
                case R.id.dialog_textview_2_button:
                    String titler2 = "是否取消次订单?";
                    String content2 = "取消后此订单视为未完成,系统将自动删除";
                    DialogUtils.DialogClickListener listener2 = new DialogUtils.DialogClickListener() {
                        @Override
                        public void onRightClick() {
                            Toaster.toast("确定");
                        }

                        @Override
                        public void onLeftClick() {
                            Toaster.toast("取消");
                        }
                    };
                    // The left and right labels passed here are paired with onLeftClick and
                    // onRightClick in the listener above.
                    DialogUtils.build2ButtonTextViewDialog(v.getContext(),titler2,content2,"取消","确定",true,listener2).show();
                    break;
                case R.id.dialog_edittext_2_button:
                    String titler3 = "提示";
                    String hint = "输入金额";
                    // Both callbacks receive the text typed into the dialog's input, so the toast
                    // shows the entered value whichever button is pressed.
                    DialogUtils.DialogEditClickListener listener3 = new DialogUtils.DialogEditClickListener() {
                        @Override
                        public void onRightClick(String content) {
                            Toaster.toast("确定:" + content);
                        }

                        @Override
                        public void onLeftClick(String content) {
                            Toaster.toast("取消:" + content);
                        }
                    };
                    DialogUtils.build2ButtonEditTextDialog(v.getContext(),1D,titler3,hint,"取消","确定",false,listener3).show();
                    break;
                case R.id.dialog_choose_city_button:
                    // The city chooser reports the selection as two strings, province first and
                    // city second.
                    DialogUtils.DialogChooseCityListener listener4 = new DialogUtils.DialogChooseCityListener() {
                        @Override
                        public void onClick(String province, String city) {
                            Toaster.toast("省:" + province + "市:" + city);
                        }
                    };
                    DialogUtils.buildChooseCityDialog(v.getContext(), listener4).show();
                    break;

            }
        }
    };
}
