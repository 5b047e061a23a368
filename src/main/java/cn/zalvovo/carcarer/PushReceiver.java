/*
 * Turns each push broadcast into a Message stamped with the local receive time and saves it. It
 * then asks the registered fragment listener, if there is one, to switch to the message screen.
 */
package cn.zalvovo.carcarer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zalvovo.carcarer.entity.Message;
import cn.zalvovo.carcarer.utils.GotoFragmentUtil;
import cn.zalvovo.carcarer.utils.MessageDao;
import standin.push.PushClient;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 接收推送消息：保存后打开消息页面
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Message message = new Message();
        message.title = intent.getStringExtra(PushClient.EXTRA_TITLE);
        message.content = intent.getStringExtra(PushClient.EXTRA_CONTENT);
        // The stamp is the moment the device received the message, in the format that Message.time
        // expects.
        message.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        MessageDao.saveMessage(message);
        GotoFragmentUtil.OnFragmentListener listener = GotoFragmentUtil.getInstance().getFragmentListener();
        // When no listener is registered, the message is only saved and no screen changes.
        if (listener != null) {
            listener.gotoMessageFragment();
        }
    }
}
