/*
 * List adapter for messages that shows one row per message with its time and text; refreshDatas
 * replaces the whole list and redraws.
 */
package cn.zalvovo.carcarer.ui.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalvovo.carcarer.entity.Message;
import cn.zalvovo.carseller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表适配器：时间、标题和内容
 */
public class MessageAdapter extends BaseAdapter {

	private final List<Message> mList = new ArrayList<Message>();

	public void refreshDatas(List<Message> list) {
		mList.clear();
		// The list must not be null. Its items are copied, so later additions or removals in the
		// caller's list do not show.
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Message getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, null);
		}
		// A null title shows the content alone; otherwise the title and content appear on two
		// lines.
		Message message = getItem(position);
		((TextView) convertView.findViewById(R.id.message_time)).setText(message.time);
		((TextView) convertView.findViewById(R.id.message_content))
				.setText(message.title == null ? message.content : message.title + "\n" + message.content);
		return convertView;
	}
}
