/*
 * Feedback form whose button reads the edit text, trimmed. It rejects empty text and text shorter
 * than five characters with a toast. Otherwise it reports the content as a TalkingDataHelper
 * event, using the feedback string resource as both names, then clears the field and closes the
 * screen.
 */
package cn.zalvovo.carcarer.ui.drawer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.zalvovo.carcarer.ui.SlidingExitFragment;
import cn.zalvovo.carcarer.utils.TalkingDataHelper;
import cn.zalvovo.carcarer.views.Toaster;
import cn.zalvovo.carseller.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈信息：提交的内容通过TalkingData事件上报
 * 
 */
public class FeedBackFragment extends SlidingExitFragment{

	@Override
	protected View onChildCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
	    final View view = inflater.inflate(R.layout.fragment_feedback, null);
		// The inflated view is kept final so the click handler can pass it to commitFeedback,
		// which looks up the edit text inside it.
		view.findViewById(R.id.btn_feedback).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commitFeedback(view);
			}
		});
		return view;
	}
	
	private void commitFeedback(View view){
		EditText editText = (EditText) view.findViewById(R.id.et_feedback);
		String content = editText.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			Toaster.toast("请填写反馈内容");
		}else if(TextUtils.isEmpty(content) || content.trim().length() < 5){
			Toaster.toast("内容不能小于5字。");
		}else{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("内容：", content);
			TalkingDataHelper.reportEvent(view.getContext(), getResources().getString(R.string.feedback), getResources().getString(R.string.feedback), map);
			// The field is cleared before the screen closes, so the submitted text is not left in
			// the view.
			editText.setText("");
			finishFragment();
		}
	}

}
