/*
 * Runs work off the UI thread behind an indeterminate, non-cancelable progress dialog and ties its
 * cleanup to the activity's life. BackgroundJob registers itself as a destruction listener when
 * constructed. Its cleanup unregisters it and dismisses the dialog. Cleanup runs either through
 * the handler after the job ends, or at once when the activity is destroyed first.
 */
package cn.zalvovo.carcarer.controller.crop;

import android.app.ProgressDialog;
import android.os.Handler;

/**
 * Crop helpers.
 */
public class Util {

    /**
     * Runs the job on a new thread behind a progress dialog, which is dismissed on the handler's
     * thread when the job ends, or when the activity is destroyed first.
     */
    public static void startBackgroundJob(MonitoredActivity activity, String title, String message,
            Runnable job, Handler handler) {
        ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
        new Thread(new BackgroundJob(activity, job, dialog, handler)).start();
    }

    private static class BackgroundJob implements Runnable, MonitoredActivity.LifeCycleListener {
        private final MonitoredActivity mActivity;
        private final Runnable mJob;
        private final ProgressDialog mDialog;
        private final Handler mHandler;
        /**
         * Shared by both ways a job can end. The isShowing check keeps a second run from
         * dismissing again.
         */
        private final Runnable mCleanup = new Runnable() {
            @Override
            public void run() {
                mActivity.mListeners.remove(BackgroundJob.this);
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        };

        BackgroundJob(MonitoredActivity activity, Runnable job, ProgressDialog dialog, Handler handler) {
            mActivity = activity;
            mJob = job;
            mDialog = dialog;
            mHandler = handler;
            // Registered before the thread starts, so a destruction at any point reaches this job.
            activity.mListeners.add(this);
        }

        @Override
        public void run() {
            try {
                mJob.run();
            } finally {
                // In finally, so the dialog is cleared even when the job throws. Posting moves the
                // dismissal to the handler's thread.
                mHandler.post(mCleanup);
            }
        }

        @Override
        public void onActivityDestroyed(MonitoredActivity activity) {
            // Drops a still-pending posted cleanup, then cleans up on the calling thread. The job
            // itself keeps running; only the dialog and the listener are cleared.
            mHandler.removeCallbacks(mCleanup);
            mCleanup.run();
        }
    }
}
