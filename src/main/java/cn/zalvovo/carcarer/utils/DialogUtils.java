/*
 * Builds Dialog objects from inflated layouts and returns them without showing them. The dialogs
 * are a two-button text prompt, an amount editor with step buttons, animated and plain one-button
 * tips, and wheel pickers for order state, date, province/city and refresh interval. Each builder
 * gives its buttons one click listener, reads the current selection when the user confirms, and
 * passes it to a listener supplied by the caller. The picker wheels and selections live in static
 * fields, so setOriTime, createWheelChangeListener and updateCities act on whichever dialog of
 * that kind was built last. The sub and add helpers do exact decimal arithmetic on strings for the
 * amount editor.
 */
package cn.zalvovo.carcarer.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zalvovo.carcarer.constants.Global;
import cn.zalvovo.carcarer.views.Toaster;
import cn.zalvovo.carcarer.views.newwheelview.OnWheelChangedListener;
import cn.zalvovo.carcarer.views.newwheelview.WheelView;
import cn.zalvovo.carcarer.views.newwheelview.adapter.ArrayWheelAdapter;
import cn.zalvovo.carseller.R;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * 对话框管理类
 */
public class DialogUtils {

	/**
	 * Labels behind the date wheels. On confirm, all three are indexed by the wheels' current
	 * items, so dayArrayString must be rebuilt whenever the year or month changes.
	 */
	private static String[] monthArrayString = null;
	private static String[] yearArrayString = null;
	private static String[] dayArrayString = null;

	/**
	 * Written by setOriTime and the wheel listener only to size the day list; nothing else reads
	 * them.
	 */
	private static int year;// 时间条选择的年
	private static int month;// 时间条选择的月

	/**
	 * Wheels of the most recently built date dialog. The shared change listener tells them apart
	 * by reference comparison.
	 */
	private static WheelView yearView;
	private static WheelView monthView;
	private static WheelView dayView;

	/**
	 * Wheels of the most recently built city dialog, read by updateCities and by the confirm
	 * handler.
	 */
	private static WheelView provice;
	private static WheelView city;

	/**
	 * Seeded from beforeOrderState on each build and overwritten by radio changes. Being static,
	 * it is shared by every order-state dialog.
	 */
	private static int orderState=8;// 当前选中的订单状态，9999表示全部

	/**
	 * Builds a radio dialog for states 8, 9, 10 or all (Global.OrderState.DEFAULT) with
	 * beforeOrderState preselected. Confirm reports the last checked state; cancel only dismisses.
	 * If beforeOrderState matches none of the four, no button is checked, and confirming without a
	 * change reports that value unchanged.
	 */
	public static Dialog buildChooseOrderStateDialog(final Context context, final int beforeOrderState,
			final DialogChooseOrderStateListener listener)
	{
		final Dialog dialog = new Dialog(context, R.style.Dialog_nomal);

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_order_state, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		Button leftBtn = (Button) view.findViewById(R.id.dialog_order_state_btn_left);
		Button rightBtn = (Button) view.findViewById(R.id.dialog_order_state_btn_right);
		RadioGroup orderGroup=(RadioGroup)view.findViewById(R.id.radiogroup_choose_order_state);

		RadioButton radioButton8=(RadioButton)view.findViewById(R.id.radio_state_8);
		RadioButton radioButton9=(RadioButton)view.findViewById(R.id.radio_state_9);
		RadioButton radioButton10=(RadioButton)view.findViewById(R.id.radio_state_10);
		RadioButton radioButtonAll=(RadioButton)view.findViewById(R.id.radio_state_all);

		// Set explicitly because the change listener is attached only after the setChecked calls
		// below. Without this line, confirm would report whatever the previous dialog left behind.
		orderState=beforeOrderState;
		radioButton8.setChecked(beforeOrderState==8?true:false);
		radioButton9.setChecked(beforeOrderState==9?true:false);
		radioButton10.setChecked(beforeOrderState==10?true:false);
		radioButtonAll.setChecked(beforeOrderState==Global.OrderState.DEFAULT?true:false);

		orderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Ids other than the four leave orderState unchanged.
				switch (checkedId) {
					case R.id.radio_state_all:
						orderState=Global.OrderState.DEFAULT;
						break;
					case R.id.radio_state_8:
						orderState=8;
						break;
					case R.id.radio_state_9:
						orderState=9;
						break;
					case R.id.radio_state_10:
						orderState=10;
						break;
					default:
						break;
				}
			}
		});

		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons share this listener. Only the confirm button reports, and here the
				// dialog is dismissed after the callback.
				if (v.getId() == R.id.dialog_order_state_btn_right) {
					listener.onClick(orderState);
				}
				dialog.dismiss();
			}
		};

		leftBtn.setOnClickListener(clickListener);
		rightBtn.setOnClickListener(clickListener);
		view.setLayoutParams(params);
		leftBtn.setText("取消");
		rightBtn.setText("确定");

		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Builds a year/month/day picker that starts on today's date. Confirm passes the three
	 * selected label strings to the listener; cancel only dismisses.
	 */
	public static Dialog buildChooseTimeDialog(Context context, final DialogChooseTimeListener listener) {
		Calendar calendar = Calendar.getInstance();

		final Dialog dialog = new Dialog(context, R.style.Dialog_nomal);

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_time, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView titlerView = (TextView) view.findViewById(R.id.dialog_choose_time_titler);
		Button leftBtn = (Button) view.findViewById(R.id.dialog_choose_time_left_btn);
		Button rightBtn = (Button) view.findViewById(R.id.dialog_choose_time_right_btn);
		yearView = (WheelView) view.findViewById(R.id.wv_chose_year);
		monthView = (WheelView) view.findViewById(R.id.wv_chose_month);
		dayView = (WheelView) view.findViewById(R.id.wv_chose_day);

		yearArrayString = TimeUtils.getYEARArray(2010, 19);
		// The month labels reuse the day-label helper with a count of 12. The wheel listener
		// parses them with Integer.parseInt, so they must stay numeric.
		monthArrayString = TimeUtils.getDayArray(12);

		yearView.setLabel("年");
		monthView.setLabel("月");
		dayView.setLabel("日");

		yearView.setCyclic(true);
		monthView.setCyclic(true);
		dayView.setCyclic(true);

		yearView.setAdapter(new ArrayWheelAdapter<String>(yearArrayString));
		monthView.setAdapter(new ArrayWheelAdapter<String>(monthArrayString));

		// Must run after the year and month adapters are set and before the listeners are added.
		// It positions the wheels by label lookup and builds the first day list, which confirm
		// indexes, with no listener yet attached to react.
		setOriTime(calendar);

		// Each wheel gets its own listener instance, but all of them act on the same static
		// fields. Moving the day wheel itself triggers nothing.
		yearView.addChangingListener(createWheelChangeListener());
		monthView.addChangingListener(createWheelChangeListener());
		dayView.addChangingListener(createWheelChangeListener());

		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_choose_time_right_btn) {

					// Passes the labels exactly as shown rather than parsed numbers. The callback
					// is named onLeftClick, but it is fired by the right button.
					listener.onLeftClick(yearArrayString[yearView.getCurrentItem()],
							monthArrayString[monthView.getCurrentItem()], dayArrayString[dayView.getCurrentItem()]);
				}
				dialog.dismiss();
			}
		};

		leftBtn.setOnClickListener(clickListener);
		rightBtn.setOnClickListener(clickListener);
		view.setLayoutParams(params);
		titlerView.setText("请选择时间:");
		leftBtn.setText("取消");
		rightBtn.setText("确定");

		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	/**
	 * Builds a province/city picker from AddressController's province array and its
	 * province-to-cities map. The city wheel is refilled whenever the province wheel moves.
	 * Confirm reports the province name and the selected city, or an empty city when the map has
	 * no entry.
	 */
	public static Dialog buildChooseCityDialog(final Context context,  final DialogChooseCityListener listener) {

		final Dialog dialog = new Dialog(context, R.style.Dialog_nomal);

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_city, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView titlerView = (TextView) view.findViewById(R.id.dialog_choose_city_titler);
		Button leftBtn = (Button) view.findViewById(R.id.dialog_choose_city_left_btn);
		Button rightBtn = (Button) view.findViewById(R.id.dialog_choose_city_right_btn);
		provice = (WheelView) view.findViewById(R.id.wv_chose_provice);
		city = (WheelView) view.findViewById(R.id.wv_chose_city);
		provice.setVisibleItems(5);
		city.setVisibleItems(5);
		provice.setAdapter(new ArrayWheelAdapter<String>(AddressController.getInstance().provinceDatas));
		// Fills the city wheel for the initially selected province before any listener exists, so
		// cities are present from the start.
		updateCities(context);

		// Shared by both wheels but reacts only to province changes; a city move needs no
		// follow-up.
		OnWheelChangedListener wheelChangedListener= new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == provice) {
					updateCities(wheel.getContext());
				}
			}
		};
		provice.addChangingListener(wheelChangedListener);
		city.addChangingListener(wheelChangedListener);

		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the order-state dialog, this one dismisses first. The selection is still
				// read from the wheel views afterwards.
				dialog.dismiss();
				if (v.getId() == R.id.dialog_choose_city_right_btn) {
					int pCurrent = provice.getCurrentItem();
					 // Recomputes the province and its cities from the wheel instead of relying on
					 // the last updateCities call. It also overwrites the shared
					 // currentProviceName.
					 AddressController.getInstance().currentProviceName = AddressController.getInstance().provinceDatas[pCurrent];
					String[] cities = AddressController.getInstance().citisDatasMap.get(AddressController.getInstance().currentProviceName);

					// A missing map entry yields an empty city string. This matches the single
					// empty row that updateCities shows in that case.
					listener.onClick(AddressController.getInstance().currentProviceName, cities == null ? "" : cities[city.getCurrentItem()]);
				}

			}
		};

		leftBtn.setOnClickListener(clickListener);
		rightBtn.setOnClickListener(clickListener);
		view.setLayoutParams(params);
		leftBtn.setText("取消");
		rightBtn.setText("确定");
		titlerView.setText("请选择城市:");

		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}


	/**
	 * 创建一个2个按钮、带文本内容的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param titler
	 *            标题
	 * @param content
	 *            内容
	 * @param leftBtnText
	 *            左边的按钮内容
	 * @param rightBtnText
	 *            右边的按钮内容
	 */
	public static Dialog build2ButtonTextViewDialog(Context context, String titler, String content, String leftBtnText,
			String rightBtnText, boolean isOnTouchOutsideCancle, final DialogClickListener listener) {

		final Dialog dialog = new Dialog(context, R.style.Dialog_nomal);

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_2_btn_textview, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView titlerView = (TextView) view.findViewById(R.id.dialog_tv_titler);
		TextView contentView = (TextView) view.findViewById(R.id.dialog_tv_content);
		Button leftBtn = (Button) view.findViewById(R.id.dialog_btn_left);
		Button rightBtn = (Button) view.findViewById(R.id.dialog_btn_right);

		// Dismisses first, then calls the left or right callback by view id. Other ids only
		// dismiss.
		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.dialog_btn_left) {
					listener.onLeftClick();
				} else if (v.getId() == R.id.dialog_btn_right) {
					listener.onRightClick();
				}

			}
		};

		leftBtn.setOnClickListener(clickListener);
		rightBtn.setOnClickListener(clickListener);
		view.setLayoutParams(params);
		// Empty or null text keeps the button text defined in the layout.
		if (!TextUtils.isEmpty(leftBtnText)) {
			leftBtn.setText(leftBtnText);
		}
		if (!TextUtils.isEmpty(rightBtnText)) {
			rightBtn.setText(rightBtnText);
		}

		titlerView.setText(titler);
		contentView.setText(content);

		dialog.setContentView(view);
		dialog.setCancelable(true);
		// The back key always cancels. Touching outside cancels only when isOnTouchOutsideCancle
		// is true. Neither callback runs on cancel.
		dialog.setCanceledOnTouchOutside(isOnTouchOutsideCancle);
		return dialog;
	}

	/**
	 * Exact decimal subtraction of two numeric strings via BigDecimal, avoiding binary
	 * floating-point error. For example, sub("10.0", "1") gives "9.0". Empty or non-numeric text
	 * throws NumberFormatException, which the amount dialog catches.
	 */
	public static String sub(String v1, String v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return String.valueOf(b1.subtract(b2));
	}

	/**
	 * Works like sub but adds. The result takes the larger input scale, so add("12.5", "1") gives
	 * "13.5" and the decimals are kept.
	 */
	public static String add(String v1, String v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return String.valueOf(b1.add(b2));
	}

	/**
	 * 创建一个2个按钮、带输入框的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param basePrice
	 *            基础价，输入的金额不能减到低于它
	 * @param titler
	 *            标题
	 * @param hint
	 *            输入框提示
	 * @param leftBtnText
	 *            左边的按钮内容
	 * @param rightBtnText
	 *            右边的按钮内容
	 */
	public static Dialog build2ButtonEditTextDialog(Context context, final double basePrice, String titler, String hint,
			String leftBtnText, String rightBtnText, boolean isOnTouchOutsideCancle,
			final DialogEditClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.Dialog_nomal);

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_2_btn_edittext, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView titlerView = (TextView) view.findViewById(R.id.dialog_edit_titler);
		final EditText editText = (EditText) view.findViewById(R.id.dialog_edit_content);
		Button leftBtn = (Button) view.findViewById(R.id.dialog_edit_btn_left);
		Button rightBtn = (Button) view.findViewById(R.id.dialog_edit_btn_right);
		Button add = (Button) view.findViewById(R.id.dialog_edit_btn_add);
		Button reduce = (Button) view.findViewById(R.id.dialog_edit_btn_reduce);
		// Starts from String.valueOf(basePrice), for example "50.0" for 50. Stepping by one then
		// keeps one decimal place ("51.0").
		editText.setText(String.valueOf(basePrice));
		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.dialog_edit_btn_left:
					// Confirm and cancel both dismiss and pass back the trimmed text without
					// validating it.
					dialog.dismiss();
					listener.onLeftClick(editText.getText().toString().trim());
					break;
				case R.id.dialog_edit_btn_right:
					dialog.dismiss();
					listener.onRightClick(editText.getText().toString().trim());
					break;
				// The add and reduce buttons step by one and leave the dialog open; text that is no
				// number is refused.
				case R.id.dialog_edit_btn_add:
					try {
						editText.setText(add(editText.getText().toString().trim(), "1"));
					} catch (NumberFormatException e) {
						Toaster.toast("请输入抢单金额");
					}
					break;
				case R.id.dialog_edit_btn_reduce:
					// Example: with basePrice 50 and text "50.5", the result 49.5 is below 50. The
					// toast is shown and the text is left unchanged.
					try {
						//判断减一后是否小于基础价
						if (Double.valueOf(sub(editText.getText().toString().trim(), "1")) < basePrice) {
							Toaster.toast("抢单金额不能低于违章金额");
						} else {
							// Subtracts again instead of reusing the checked value. Both calls
							// parse the same trimmed text, so they give the same result.
							editText.setText(sub(editText.getText().toString().trim(), "1"));
						}
					} catch (NumberFormatException e) {
						Toaster.toast("请输入抢单金额");
					}
					break;
				default:
					break;
				}
			}
		};
		reduce.setOnClickListener(clickListener);
		add.setOnClickListener(clickListener);
		leftBtn.setOnClickListener(clickListener);
		rightBtn.setOnClickListener(clickListener);
		view.setLayoutParams(params);
		if (!TextUtils.isEmpty(leftBtnText)) {
			leftBtn.setText(leftBtnText);
		}
		if (!TextUtils.isEmpty(rightBtnText)) {
			rightBtn.setText(rightBtnText);
		}

		titlerView.setText(titler);
		editText.setHint(hint);

		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(isOnTouchOutsideCancle);
		return dialog;
	}

	/**
	 * 创建一个带动画的1个按钮TextView的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param titler
	 *            标题
	 * @param content
	 *            内容
	 * @param buttonText
	 *            按钮内容
	 */
	public static Dialog build1ButtonAnimDialog(Context context, String titler, String content, String buttonText,
			boolean isOnTouchOutsideCancle, final TipsDialogListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_1_btn, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		ImageView animImage = (ImageView) view.findViewById(R.id.anim_tip);
		// The ImageView's background must be an AnimationDrawable, or the cast throws
		// ClassCastException. With no background the value is null and no animation starts. The
		// animation starts before the dialog is shown.
		AnimationDrawable animationDrawable = (AnimationDrawable) animImage.getBackground();
		if (null != animationDrawable) {
			animationDrawable.start();
		}
		TextView titlerView = (TextView) view.findViewById(R.id.dialog_titler);
		TextView contentView = (TextView) view.findViewById(R.id.dialog_content);
		Button centerBtn = (Button) view.findViewById(R.id.dialog_center_btn);

		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the two-button dialogs, this does not dismiss. Closing is left to the
				// callback or to cancelling.
				listener.onCenterClick();
			}
		};

		centerBtn.setOnClickListener(clickListener);
		view.setLayoutParams(params);
		if (!TextUtils.isEmpty(buttonText)) {
			centerBtn.setText(buttonText);
		}

		titlerView.setText(titler);
		contentView.setText(content);

		Dialog dialog = new Dialog(context, R.style.Dialog_nomal);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(isOnTouchOutsideCancle);
		return dialog;
	}

	/**
	 * 创建一个1个按钮的提示对话框
	 * 
	 * @param context
	 *            上下文
	 * @param tips
	 *            提示内容
	 * @param buttonText
	 *            按钮内容
	 */
	public static Dialog buildTipsDialog(Context context, String tips, String buttonText, boolean isOnTouchOutsideCancle,
			final TipsDialogListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_1_btn_tips, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView contentView = (TextView) view.findViewById(R.id.tips_content);
		Button centerBtn = (Button) view.findViewById(R.id.tips_ok);

		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Also does not dismiss the dialog; the callback decides.
				listener.onCenterClick();
			}
		};

		centerBtn.setOnClickListener(clickListener);
		view.setLayoutParams(params);
		if (!TextUtils.isEmpty(buttonText)) {
			centerBtn.setText(buttonText);
		}

		contentView.setText(tips);
		Dialog dialog = new Dialog(context, R.style.Dialog_nomal);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(isOnTouchOutsideCancle);
		return dialog;
	}

	/**
	 * Builds a picker with seven refresh intervals. Confirm converts the chosen row into
	 * milliseconds for the listener; for example, row 3 ("15分钟") gives 15 * 60 * 1000 = 900000.
	 */
	public static Dialog buildChooseUpdateTimeDialog(Context context, final DialogChooseUpdateTimeListener listener) {
		final Dialog dialog = new Dialog(context, R.style.Dialog_nomal);

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_update_time, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView titlerView = (TextView) view.findViewById(R.id.dialog_choose_update_time_titler);
		Button leftBtn = (Button) view.findViewById(R.id.dialog_choose_update_time_left_btn);
		Button rightBtn = (Button) view.findViewById(R.id.dialog_choose_update_time_right_btn);
		final WheelView updateTimeView = (WheelView) view.findViewById(R.id.wv_chose_update_time);

		String[] updateStrings = { "30秒", "1分钟", "5分钟", "15分钟", "30分钟", "1小时", "2小时" };

		updateTimeView.setAdapter(new ArrayWheelAdapter<String>(updateStrings));

		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.dialog_choose_update_time_right_btn) {

					// Row indices map one-to-one onto updateStrings, and an index outside 0 to 6
					// reports nothing. The largest product, 120 * 60 * 1000 = 7200000, fits in int
					// and is widened to long for the callback.
					switch (updateTimeView.getCurrentItem()) {
					case 0:
						listener.onClick(30 * 1000);
						break;
					case 1:
						listener.onClick(60 * 1000);
						break;
					case 2:
						listener.onClick(5 * 60 * 1000);
						break;
					case 3:
						listener.onClick(15 * 60 * 1000);
						break;
					case 4:
						listener.onClick(30 * 60 * 1000);
						break;
					case 5:
						listener.onClick(60 * 60 * 1000);
						break;
					case 6:
						listener.onClick(120 * 60 * 1000);
						break;
					}

				}
			}
		};

		leftBtn.setOnClickListener(clickListener);
		rightBtn.setOnClickListener(clickListener);
		view.setLayoutParams(params);

		titlerView.setText("请选择订单刷新间隔时间:");
		leftBtn.setText("取消");
		rightBtn.setText("确定");

		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}

	/**
	 * Returns a listener for the date wheels. When the year or month wheel moves, it reparses both
	 * selected labels, rebuilds the day list sized by TimeUtils.getDay(year, month), and clamps
	 * the day index to the new last entry. For example, index 30 against a new list of 30 labels
	 * becomes 29, so confirm cannot index past the array. Events from the day wheel are ignored.
	 */
	private static OnWheelChangedListener createWheelChangeListener() {
		return new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 更新当前值
				if (wheel == yearView) {
					year = Integer.parseInt(yearArrayString[yearView.getCurrentItem()]);
					month = Integer.parseInt(monthArrayString[monthView.getCurrentItem()]);
					dayArrayString = TimeUtils.getDayArray(TimeUtils.getDay(year, month));
					dayView.setAdapter(new ArrayWheelAdapter<String>(dayArrayString));
					// 因为day改变时，currenItem可能就超过了dayArray的长度了，进而出现数组越界异常。
					if (dayView.getCurrentItem() >= dayArrayString.length) {
						dayView.setCurrentItem(dayArrayString.length - 1);
					}
				} else if (wheel == monthView) {
					year = Integer.parseInt(yearArrayString[yearView.getCurrentItem()]);
					month = Integer.parseInt(monthArrayString[monthView.getCurrentItem()]);
					dayArrayString = TimeUtils.getDayArray(TimeUtils.getDay(year, month));
					dayView.setAdapter(new ArrayWheelAdapter<String>(dayArrayString));
					if (dayView.getCurrentItem() >= dayArrayString.length) {
						dayView.setCurrentItem(dayArrayString.length - 1);
					}
				}

			}

		};
	}

	/**
	 * Requires the static wheels set by buildChooseCityDialog. It takes the province at the
	 * wheel's current index, stores its name in AddressController.currentProviceName, and gives
	 * the city wheel a new adapter with that province's cities. A province with no map entry gets
	 * one empty row, so the city wheel is never left without items.
	 */
	private static void updateCities(Context context) {
		int pCurrent = provice.getCurrentItem();
		AddressController.getInstance().currentProviceName = AddressController.getInstance().provinceDatas[pCurrent];
		String[] cities = AddressController.getInstance().citisDatasMap.get(AddressController.getInstance().currentProviceName);

		if (cities == null) {
			cities = new String[] { "" };
		}
		city.setAdapter(new ArrayWheelAdapter<String>(cities));
	}

	/**
	 * Positions the year and month wheels on the calendar's date by label lookup. Calendar.MONTH
	 * is zero-based, hence the + 1; January (0) is looked up as 1. It then builds the day list for
	 * that year and month and selects the current day of the month.
	 */
	private static void setOriTime(Calendar calendar) {
		yearView.setCurrentItem(TimeUtils.getNumData(calendar.get(Calendar.YEAR) + "", yearArrayString));
		monthView.setCurrentItem(TimeUtils.getNumData((calendar.get(Calendar.MONTH) + 1) + "", monthArrayString) + 0);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		dayArrayString = TimeUtils.getDayArray(TimeUtils.getDay(year, month));
		dayView.setAdapter(new ArrayWheelAdapter<String>(dayArrayString));
		dayView.setCurrentItem(TimeUtils.getNumData(calendar.get(Calendar.DAY_OF_MONTH) + "", dayArrayString));

	}

	public interface DialogClickListener {
		void onLeftClick();

		void onRightClick();
	}
	public interface DialogChooseCityListener {
		void onClick(String provice,String city);
	}
	public interface DialogChooseOrderStateListener {
		void onClick(int orderState);
	}

	/**
	 * The interval is given in milliseconds.
	 */
	public interface DialogChooseUpdateTimeListener {
		void onClick(long updateTime);
	}

	/**
	 * Both callbacks receive the trimmed input text, which may be empty or non-numeric.
	 */
	public interface DialogEditClickListener {
		void onLeftClick(String text);

		void onRightClick(String text);
	}

	public interface DialogChooseTimeListener {
		void onLeftClick(String year, String month, String day);
	}

	public interface TipsDialogListener {
		void onCenterClick();
	}
}
