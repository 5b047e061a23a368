/*
 * Offers an update in a two-button dialog. On confirm, it downloads the package on a background
 * thread into the app's external cache, shows progress, and then opens the system installer on the
 * file. The worker thread never touches views itself: every dialog change is posted to a
 * main-looper Handler. The progress dialog field is created in downloadApk and read by those
 * posted runnables, so it must be set before the thread starts.
 */
package cn.zalvovo.carcarer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.zalvovo.carcarer.utils.DialogUtils;
import cn.zalvovo.carcarer.views.Toaster;
import cn.zalvovo.carcarer.web.Protocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：询问后下载新版APK并打开安装界面
 */
public class UpdateAppManager {

    private final Context mContext;
    /**
     * Bound to the main looper, so progress, completion and failure posts from the download thread
     * run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog mProgressDialog;

    public UpdateAppManager(Context context) {
        mContext = context;
    }

    public void checkUpdateInfo() {
        Dialog dialog = DialogUtils.build2ButtonTextViewDialog(mContext, "版本更新", "发现新版本，是否立即更新？",
                "以后再说", "立即更新", false, new DialogUtils.DialogClickListener() {
                    // Declining takes no further action.
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        downloadApk();
                    }
                });
        dialog.show();
    }

    private void downloadApk() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage("正在下载新版本");
        // Not cancelable, so it stays up while the thread keeps posting progress to it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // Fixed file name in the external cache, so each download overwrites the previous file.
        final File apk = new File(mContext.getExternalCacheDir(), "carseller.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(Protocol.APK_DOWNLOAD_URL).openConnection();
                    // HttpURLConnection reports -1 when the server sends no length. Progress then
                    // stays at 0 through the guard below.
                    final int length = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    int count = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        count += n;
                        // Percent done, computed in int. For example, 4096 of 16384 bytes gives
                        // 4096 * 100 / 16384 = 25. It is final so the posted runnable can capture
                        // it.
                        final int progress = length > 0 ? count * 100 / length : 0;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.setProgress(progress);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    // Dismiss and install run on the main thread only after the file is fully
                    // written and both streams are closed.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            installApk(apk);
                        }
                    });
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            Toaster.toast("下载失败，请稍后重试");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Hands the file to the package viewer by file URI. NEW_TASK lets this start from a context
     * that is not an activity.
     */
    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
