/*
 * Sends form POST requests through one shared Volley RequestQueue and turns the JSON replies into
 * ObtainListener callbacks. initRequestQueue must run before startRequest, or startRequest throws
 * NullPointerException. post wraps the request, listener and application context in a Task. It
 * then builds a StringRequest whose parameters come from RequestData.toMap and whose headers carry
 * the channel and MD5 sign, tagged with the caller's context so that removeRequestFromQueue can
 * cancel it. Replies are decoded as UTF-8, parsed into ResponseData and routed to onSucceed or
 * onError, and onFinished follows in the normal paths.
 */
package cn.zalvovo.carcarer.web;

import android.content.Context;
import android.util.Log;

import cn.zalvovo.carcarer.controller.json.JsonUtil;
import cn.zalvovo.carcarer.utils.MD5Util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * VolleyRequest 工具类
 */
public class VolleyRequest {

    /**
     * Created eagerly, but its queue stays null until initRequestQueue is called.
     */
    private static VolleyRequest sInstance = new VolleyRequest();

    private RequestQueue mRequestQueue;

    public static VolleyRequest getInstance(){
        return sInstance;
    }

    //私有构造方法
    private VolleyRequest(){
    }

    /**
     * Calling this again replaces the queue, and removeRequestFromQueue then reaches only requests
     * in the new queue.
     */
    public void initRequestQueue(Context context){
        //使用Volley提供的工具类创建RequestQueue，其内部使用了多线程编程，之后可以直接调用其add方法加入相应的请求
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public void removeRequestFromQueue(Context context){
        if(mRequestQueue != null){
            // Cancels requests whose tag is this same context object, because post tags each
            // request with the context its caller passed.
            mRequestQueue.cancelAll(context);
        }
    }

    //使用泛型方法，根据调用者传入泛型参数返回相对应的类型数据
    public <T> void startRequest(Context context,String url, RequestData requestParam, ObtainListener<T> listener){
        // Fails fast, so every ServerAPI post depends on initRequestQueue having run earlier.
        if(mRequestQueue == null){
            throw new NullPointerException("请初始化请求队列！");
        }  
        //将网络请求加入到请求队列当中
        mRequestQueue.add(post(context,url, requestParam, listener));  
    }

    /**
     * Per-request state shared by the success, error and request-building callbacks; response and
     * result are filled in only inside onResponse.
     */
    private static class Task<T> {
        private RequestData request;

        private ResponseData response;

        private ObtainListener<T> listener;

        private Context context;

        private T result;

        private Task(Context context,RequestData request, ObtainListener<T> listener) {
            this.request = request;
            this.listener = listener;
            // Listeners receive the application context rather than the caller's; with a null
            // context they receive null.
            if (context != null) {
                this.context = context.getApplicationContext();
            }
        }
    }

    //构造一个StringRequest，将Volley返回的String类型通过Gson生成相应的返回对象
    private <T> StringRequest post(Context context,String url, RequestData requestParam, ObtainListener<T> listener){
        final Task<T> task = new Task<T>(context, requestParam, listener);
        //构造一个响应的监听器，用于监听HTTP请求响应
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("777","response:"+s);

                try {
                    //XXX 将string类型的返回值通过Gson生成相应的JavaBean类
                    task.response = JsonUtil.fromJson(s, ResponseData.class);
                    // getEnum maps the numeric code to a ResultCode, and success is decided by
                    // comparing the numeric codes.
                    ResultCode resultCode = ResultCode.getEnum(task.response.code);
                    if (resultCode.code == ResultCode.SUCCESS.code) {
                        Gson gson = new Gson();
                        // The data field is parsed a second time with the listener's runtime type,
                        // for example a List of UserInfo for login.
                        task.result = gson.fromJson(task.response.data, task.listener.type);
                        //接口返回成功回调
                        task.listener.onSucceed(task.context, task.result);
                    }else{
                        //接口返回失败回调
                        task.listener.onError(task.context,resultCode);
                    }
                } catch (Exception e) {
                    //无法解析的应答或成功回调出错: 以失败回调报告
                    if (task.response == null) {
                        // An exception thrown before response was set is reported as NET_ERROR,
                        // and a response is created so that onFinished has a code.
                        task.response = new ResponseData();
                        task.response.code = ResultCode.NET_ERROR.code;
                        task.listener.onError(task.context, ResultCode.NET_ERROR);
                    } else if (task.response.code == ResultCode.SUCCESS.code) {
                        // A success code that still threw means parsing the data or onSucceed
                        // failed, so it is turned into SERVER_ERROR and onFinished reports the
                        // same code; a non-success code gets no second onError.
                        task.response.code = ResultCode.SERVER_ERROR.code;
                        task.listener.onError(task.context, ResultCode.SERVER_ERROR);
                    }
                } finally {
                    // Makes sure a code exists before onFinished; the catch block has normally set
                    // one already.
                    if (task.response == null) {
                        task.response = new ResponseData();
                        task.response.code = ResultCode.SERVER_ERROR.code;
                    }
                    ResultCode resultCode = ResultCode.getEnum(task.response.code);
                    //接口请求结束回调
                    task.listener.onFinished(task.context,resultCode);
                }
            }
        };

        //构造一个错误的监听接口。用于监听请求出错
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //从错误响应体中解析返回码
                if (volleyError.networkResponse != null
                        && volleyError.networkResponse.data != null) {
                    // Only error replies that carry a body are parsed for a server code; timeouts
                    // and other failures without a body fall to NET_ERROR below.
                    byte[] htmlBodyBytes = volleyError.networkResponse.data;
                    Log.e("777","onErrorResponse:"+new String(htmlBodyBytes),volleyError);
                    try {
                        Gson gson = new Gson();
                        // The body must parse as a ResponseError whose code is numeric text; if
                        // Gson or Integer.valueOf fails, the catch reports NET_ERROR instead.
                        ResponseError error = gson.fromJson(new String(htmlBodyBytes).toString(), ResponseError.class);

                        //接口返回失败回调
                        task.listener.onError(task.context,ResultCode.getEnum(Integer.valueOf(error.code)));
                        //接口请求结束回调
                        task.listener.onFinished(task.context,ResultCode.getEnum(Integer.valueOf(error.code)));

                    } catch (Exception e) {
                        Log.e("777","Exception"+e.getMessage());
                        task.listener.onError(task.context,ResultCode.NET_ERROR);
                        task.listener.onFinished(task.context,ResultCode.NET_ERROR);
                    }
                }else{
                    //接口返回失败回调
                    task.listener.onError(task.context,ResultCode.NET_ERROR);
                    task.listener.onFinished(task.context,ResultCode.NET_ERROR);
                }

            }
        };

        //新建StringRequest，并且覆写需要的方法
        StringRequest strRequest = new StringRequest(Request.Method.POST,url,responseListener,errorListener){

            /**
             * 这里添加了post方法需要的请求参数，需要注意的是此次并没有直接设置RequestParams，
             * 因为Volley内部设置此参数时接口为Map<String,String>类型，固需要重写此方法
             */
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {

                // Volley calls this when it builds the body, so the form fields reflect the
                // RequestData as it is at that moment.
                return task.request.toMap(); //返回请求参数
            }

            /**
             * 添加请求头信息：渠道编号和签名
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("channel", "7000001");
                // A null brhSeqNo or brhLoginName is joined in as the text "null", which changes
                // the sign.
                String signStr = "accessChannel=" + "7000001"
                        + "&brhSeqNo=" + task.request.brhSeqNo
                        + "&brhLoginName=" + task.request.brhLoginName
                        + "YOUR_ACCESS_KEY";

                String signAPI = MD5Util.MD5(signStr);
                //sign=accessChannel(渠道)+brhSeqNo +brhLoginName+accessKey的md5加密值
                headerMap.put("sign",signAPI);
                return headerMap;
            }

            /**
             * 以UTF-8解码响应数据
             */
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String strJson="";
                try {
                    // Forces UTF-8 instead of the charset Volley would take from the headers; if
                    // decoding fails, the empty string is delivered and onResponse treats it as a
                    // reply it cannot parse.
                    strJson= new String(response.data,"UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                return Response.success(strJson,
                        HttpHeaderParser.parseCacheHeaders(response));
            }

        };
        //以调用者的context为标记, removeRequestFromQueue按它取消
        strRequest.setTag(context);
        return strRequest;
    }


}
