/*
 * Logs the server's reply to an upload: status and body at info level on success, and at error
 * level with the throwable on failure.
 */
package cn.zalvovo.carcarer.web;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 上传图片的响应处理: 记录服务器的应答
 */
public class CarAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

    private static final String TAG = "CarAsyncHttp";

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The body is decoded with the platform default charset; a null body logs as empty.
        Log.i(TAG, statusCode + " " + (responseBody == null ? "" : new String(responseBody)));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.e(TAG, statusCode + " " + (responseBody == null ? "" : new String(responseBody)), error);
    }
}
