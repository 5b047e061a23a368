/*
 * Lists the locally stored messages in a swipe list, where each row swipes open a delete button
 * and a title bar button deletes every message after a confirmation dialog. All data comes from
 * MessageDao. Every change writes to storage first and then calls refreshDatas, which reloads the
 * whole list into the adapter; onResume does the same reload. The adapter is created in initViews,
 * which runs from onCreateView, so it exists before the first onResume reload.
 */
package cn.zalvovo.carcarer.ui.message;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zalvovo.carcarer.entity.Message;
import cn.zalvovo.carcarer.ui.BaseFragment;
import cn.zalvovo.carcarer.utils.CommonUtil;
import cn.zalvovo.carcarer.utils.DialogUtils;
import cn.zalvovo.carcarer.utils.MessageDao;
import cn.zalvovo.carcarer.views.TitleBar;
import cn.zalvovo.carcarer.views.swipelistview.SwipeMenu;
import cn.zalvovo.carcarer.views.swipelistview.SwipeMenuCreator;
import cn.zalvovo.carcarer.views.swipelistview.SwipeMenuItem;
import cn.zalvovo.carcarer.views.swipelistview.SwipeMenuListView;
import cn.zalvovo.carseller.R;

import java.util.List;

public class MessageFragment extends BaseFragment{
	private SwipeMenuListView mSwipeListView = null;
	private MessageAdapter mMessageAdapter = null;
	private TitleBar mTitleBar = null;
	private Dialog mDialog = null;
	/**
	 * Handles the title bar delete button. Each click builds a new two-button dialog with a cancel
	 * button on the left and a confirm button on the right.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String titler = "提示:";
			String content = "确定删除所有消息?";
			String leftBtnText = "取消";
			String rightBtnText = "确定";
			boolean isOnTouchOutsideCancle = true;
			DialogUtils.DialogClickListener listener = new DialogUtils.DialogClickListener() {
				
				@Override
				public void onRightClick() {
					// Confirming deletes every stored message and reloads the adapter so the list
					// shows empty before the dialog closes.
					if(null != mDialog) {
						MessageDao.deleteAll();
						refreshDatas();
						mDialog.dismiss();
					}
				}
				
				@Override
				public void onLeftClick() {
					if(null != mDialog) {
						mDialog.dismiss();
					}
				}
			};
			// mDialog is overwritten on every click, and both callbacks read the field, so they
			// always dismiss the most recently built dialog.
			mDialog = DialogUtils.build2ButtonTextViewDialog(v.getContext(), titler, content, leftBtnText, rightBtnText, isOnTouchOutsideCancle, listener);
			mDialog.show();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null root, so layout params from the container are not
		// applied to the root view.
		View view = inflater.inflate(R.layout.fragment_message, null);
		initViews(view);
		return view;
	}
	
	private void initViews(View view) {
		mMessageAdapter = new MessageAdapter();
		mSwipeListView =(SwipeMenuListView) view.findViewById(R.id.message_listview);
		mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
		// Puts the delete icon from createRightAction into the title bar, with mOnClickListener
		// handling its clicks.
		mTitleBar.addView(createRightAction(), 1, mOnClickListener);
		mSwipeListView.setAdapter(mMessageAdapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						menu.getContext());
				// Each row's single swipe item is red, 60 dp wide converted to pixels, and uses
				// the same delete icon as the title bar.
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				deleteItem.setWidth(CommonUtil.dip2px(menu.getContext(), 60));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		mSwipeListView.setMenuCreator(creator);
		mSwipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The row position maps to an adapter item. After the delete, the list is reloaded
				// from storage rather than trimmed in place, which keeps the adapter matching
				// MessageDao.
				Message message = mMessageAdapter.getItem(position);
				MessageDao.detete(message);
				refreshDatas();
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume shows messages that were stored while the fragment was not
		// visible.
		refreshDatas();
		
	}
	
	private void refreshDatas() {
		List<Message> list = MessageDao.queryMessages();
		mMessageAdapter.refreshDatas(list);
	}
	
	/**
	 * 获取右边按钮
	 */
	private ImageView createRightAction() {
		ImageView img = new ImageView(this.getActivity());
		img.setImageResource(R.drawable.ic_delete);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		img.setLayoutParams(createParams());
		return img;
	}

	/**
	 * 获取右边按钮的布局参数
	 */
	private LinearLayout.LayoutParams createParams() {
		// The button is 80 dp wide, converted to pixels, and its height wraps the icon.
		int width = CommonUtil.convertDipToPx(this.getActivity(), 80);
		return new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	

}
