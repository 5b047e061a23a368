/*
 * Wraps the dealer server's HTTP endpoints as static calls. The JSON-style calls take a
 * RequestData, sometimes after stamping a fresh brhSeqNo from SeqNoUtils, and pass it to the
 * private post helper. That helper forwards to the VolleyRequest singleton, which delivers results
 * through an ObtainListener. The image uploads, the photo download and the version check skip
 * Volley and use their own AsyncHttpClient, and the uploads build the same channel and MD5 sign
 * headers that VolleyRequest adds. The Volley-based calls work only after
 * VolleyRequest.initRequestQueue has run.
 */
package cn.zalvovo.carcarer.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.zalvovo.carcarer.entity.Note;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.entity.listQueryBrhOrder;
import cn.zalvovo.carcarer.utils.DesUtils;
import cn.zalvovo.carcarer.utils.GeneralUtil;
import cn.zalvovo.carcarer.utils.MD5Util;
import cn.zalvovo.carcarer.utils.SeqNoUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.Header;

public class ServerAPI {

    /** 经销商获取验证码 */
    public static void sendMessage(Context context,RequestData request, ObtainListener<List<Note>> listener) {
        // The request is sent as given, so the caller must already have set brhSeqNo and
        // brhLoginName, because both go into the sign header.
        post(context,"http://api.dealer-service.example/BrhApi/sendMsg", request, listener);
    }
    /** 经销商注册 */
    public static void regist(Context context,RequestData request, ObtainListener<List<Object>> listener) {
        post(context,"http://api.dealer-service.example/BrhApi/brhRegister", request, listener);
    }

    /** 经销商完善账户信息 */
    public static void brhEditInfo(Context context,RequestData request, ObtainListener<List<Object>> listener) {
        post(context,"http://api.dealer-service.example/BrhApi/brhEditInfo", request, listener);
    }

    /** 经销商登陆*/
    public static void login(Context context,RequestData request, ObtainListener<List<UserInfo>> listener) {
        // The reply's data field is parsed with the listener's own type, so a login result comes
        // back as a List of UserInfo.
        post(context,"http://api.dealer-service.example/BrhApi/brhLogin", request, listener);
    }

    /** 经销商重置密码*/
    public static void resetPassword(Context context,RequestData request, ObtainListener<List<Object>> listener) {
        post(context,"http://api.dealer-service.example/BrhApi/resetPassword", request, listener);
    }

    /** 请求订单列表*/
    public static void requestOrders(Context context, int offset, int size,String brhLoginName,String brhCity,int orderStatus, ObtainListener<List<listQueryBrhOrder>> listener) {
        // Builds the request from the arguments: offset goes unchanged into pageNumber and size
        // into pageSize, alongside the login name, city and status filter.
        RequestData requestParam = new RequestData();
        requestParam.brhLoginName = brhLoginName;
        // A new sequence number for each call; VolleyRequest.getHeaders also folds it into the MD5
        // sign.
        requestParam.brhSeqNo = SeqNoUtils.createSeqNo(context);
        requestParam.orderStatus = orderStatus;
        requestParam.pageNumber = offset;
        requestParam.pageSize = size;
        requestParam.brhCity = brhCity;
        post(context, "http://api.dealer-service.example/BrhApi/queryBrhOrder", requestParam, listener);
    }

    /**
     * Overload for callers that fill RequestData themselves, brhSeqNo included, since none is
     * stamped here.
     */
    public static void requestOrders(Context context,RequestData request, ObtainListener<List<listQueryBrhOrder>> listener) {
        post(context, "http://api.dealer-service.example/BrhApi/queryBrhOrder", request, listener);
    }


    /** 抢取订单*/
    public static void GrabOrder(Context context,RequestData request, ObtainListener<List<Object>> listener) {
        // Replaces any brhSeqNo the caller set by changing the passed object itself, so the sign
        // is computed from this new value.
        request.brhSeqNo = SeqNoUtils.createSeqNo(context);
        post(context, "http://api.dealer-service.example/BrhApi/grabOrder", request, listener);
    }


    public static void requestFinishOrder(Context context, RequestData request, ObtainListener<List<Object>> listener) {
        post(context,"http://api.dealer-service.example/BrhApi/finishOrder", request, listener);
    }

    /** 重置密码*/
    public static void resetPassword(Context context,ObtainListener<List<Object>> listener) {
        // Builds a reset request from fixed login and certificate values and encrypts the new
        // password with DesUtils before sending it.
        RequestData requestParam = new RequestData();
        requestParam.brhSeqNo = SeqNoUtils.createSeqNo(context);
        requestParam.brhLoginName = "13800000000";
        requestParam.brhCertNo = "110101199001010011";
        try {
			// If encryption throws, the exception is only printed and post is never reached, so
			// the listener gets no callback at all.
			requestParam.brhNewPassWord = DesUtils.encrypt("YOUR_NEW_PASSWORD", "YOUR_DES_KEY");
			post(context,"http://api.dealer-service.example/BrhApi/resetPassword", requestParam, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * 上传图片到服务器
     * channel                  渠道编号
     * sign                     签名
     * accessChannel            渠道编号
     * brhLoginName             经销商电话
     * imgType						图片类型
     */
    public static void uploadBrhImg(Context context,File file,String brhLoginName,String imgType,AsyncHttpResponseHandler responseHandler) {
        // Each upload creates its own client, so the channel and sign headers added below belong
        // to this request only.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        try {
            // RequestParams.put with a File throws FileNotFoundException when the file is absent,
            // which jumps to the catch before anything is sent.
            params.put("file", file);
            String brhSeqNo = SeqNoUtils.createSeqNo(context);
            params.put("brhSeqNo", brhSeqNo);
            params.put("brhLoginName", brhLoginName);
            params.put("imgType", imgType);
            httpClient.addHeader("channel","7000001");
            // The sign input joins accessChannel, brhSeqNo and brhLoginName as query pairs and
            // appends the access key with no separator before the MD5; for seq S and login L it is
            // "accessChannel=7000001&brhSeqNo=S&brhLoginName=L" followed by the key. imgType and
            // the file are not covered.
            String signStr = "accessChannel=" + "7000001"
            		+ "&brhSeqNo=" + brhSeqNo
            		+ "&brhLoginName=" + brhLoginName
                    +"YOUR_ACCESS_KEY";
            String sign = MD5Util.MD5(signStr);
            httpClient.addHeader("sign",sign);
            httpClient.post("http://api.dealer-service.example/BrhApi/uploadBrhImg", params,responseHandler);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Reports the missing file to the handler as a failure with status 0 and then a
            // finish, the same pair of callbacks a failed network request would give.
            responseHandler.sendFailureMessage(0, null, null, e);
            responseHandler.sendFinishMessage();
        }
    }

    /**
     * 上传图片到服务器
     * channel                  渠道编号
     * sign                     签名
     * accessChannel            渠道编号
     * brhLoginName             经销商电话
     */
    public static void uploadBrhImg(Context context, List<File> filePicArr, String brhLoginName, String imgType, String orderId, String itemId, AsyncHttpResponseHandler responseHandler) {

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        try {
            // The list becomes a File array, so every picture is posted under the one parameter
            // name "file".
            params.put("file", filePicArr.toArray(new File[0]));

            String brhSeqNo = SeqNoUtils.createSeqNo(context);
            params.put("brhSeqNo", brhSeqNo);
            params.put("brhLoginName", brhLoginName);
            params.put("imgType", imgType);
            // orderId and itemId are sent, but like imgType they are left out of the sign string.
            params.put("orderId",orderId);
            params.put("itemId",itemId);

            httpClient.addHeader("channel", "7000001");

            // Same recipe as the single-file upload and VolleyRequest.getHeaders; all three must
            // stay identical.
            String signStr = "accessChannel=" + "7000001"
                    + "&brhSeqNo=" + brhSeqNo
                    + "&brhLoginName=" + brhLoginName
                    + "YOUR_ACCESS_KEY";

            String signAPI = MD5Util.MD5(signStr);

            httpClient.addHeader("sign",signAPI);
            httpClient.post("http://api.dealer-service.example/BrhApi/uploadBrhImg", params,responseHandler);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            responseHandler.sendFailureMessage(0, null, null, e);
            responseHandler.sendFinishMessage();
        }

    }

    /**
     * 下载图片
     * @param photoUrl
     */
    public static void downloadPhoto(String photoUrl){
        // A URL that GeneralUtil.isNull rejects skips the request entirely, with nothing reported.
        if (!GeneralUtil.isNull(photoUrl)) {
            AsyncHttpClient httpClient = new AsyncHttpClient();
            // BinaryHttpResponseHandler sends replies whose content type is not PNG or JPEG to
            // onFailure instead of onSuccess.
            String[] allowedTypes = new String[] { "image/png", "image/jpeg" };
            httpClient.get(photoUrl, new BinaryHttpResponseHandler(allowedTypes) {
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] binaryData) {
                    // Every download writes to the same temp.jpg in external storage, so each new
                    // one replaces the last.
                    String imgSavePath = Environment.getExternalStorageDirectory().getPath()+ "/temp.jpg";

                    // Decoding comes before the delete, so bytes that do not decode return early
                    // and leave any existing temp.jpg untouched.
                    Bitmap bmp = BitmapFactory.decodeByteArray(
                            binaryData, 0, binaryData.length);
                    if (bmp == null) {
                        return;
                    }
                    File f = new File(imgSavePath);
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                    // The bitmap is re-encoded as JPEG at quality 100, so a PNG download is also
                    // stored in JPEG format.
                    int quality = 100;
                    OutputStream stream = null;
                    try {
                        if(f.exists()) {
                            f.delete();
                        }
                        f.createNewFile();
                        stream = new FileOutputStream(f);
                        bmp.compress(format, quality, stream);
                        stream.close();
                    } catch (IOException e) {
                        // Errors while creating or writing the file are only printed, and no
                        // caller hears of them.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }
    }

    /**
     * Posts only applicationName and, unlike the other calls, sends no channel or sign header.
     */
    public static void getBrhVersion(AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("applicationName", "carseller");
        client.post("http://api.dealer-service.example/brhVersion/getBrhVersion", params, handler);
    }

    /**
     * Shared path for every Volley-based call; the List bound only limits which listeners callers
     * may pass, and the parsing uses the listener's type field.
     */
    private static <T> void post(Context context,String url, RequestData requestParam, ObtainListener<List<T>> listener) {
        VolleyRequest.getInstance().startRequest(context,url, requestParam, listener);
    }
}
