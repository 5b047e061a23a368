/*
 * Lets the user pick a region of an image file and saves it as a PNG. init reads the path, crop
 * size and flags from the Intent and decodes the bitmap. startDefaultCrop runs a background job
 * that posts a centring step to mHandler, waits on a latch, and has mRunDefaultCrop add one
 * centred crop box. Saving copies that box into a new bitmap, clears outside the circle when
 * circle cropping, writes the file and returns its path as "data" with RESULT_OK.
 */
package cn.zalvovo.carcarer.controller.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import cn.zalvovo.carcarer.controller.util.BitmapUtil;
import cn.zalvovo.carcarer.views.TitleBar;
import cn.zalvovo.carcarer.views.Toaster;
import cn.zalvovo.carseller.R;

import java.util.concurrent.CountDownLatch;

public class CropImageActivity extends MonitoredActivity {

    public static final int MSG_SUCCESSED = 11010;
    /**
     * Static, so all instances share one handler; its no-argument constructor binds it to the
     * looper of the thread that initialises the class, and every posted step below runs there.
     */
    private static final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SUCCESSED) {
                Toaster.toast("设置成功");
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Intent extra keys read in init: crop width and height default to the decoded bitmap's own
     * size, zoom to true and circle cropping to false.
     */
    public static final String CROP_WIDTH_KEY = "CROP_WIDTH_KEY";
    public static final String CROP_HEIGHT_KEY = "CROP_HEIGHT_KEY";
    public static final String FILE_PATH = "file_path";
    public static final String CROP_ZOOM_KEY = "CROP_ZOOM_KEY";
    public static final String CROP_CIRCLE_KEY = "CROP_CIRCLE_KEY";

    boolean mSaving;
    private TitleBar mTitleBar;
    private CropImageView mImageView;
    /**
     * Set only after the default crop box is added and focused; until then onSaveClicked returns
     * without saving.
     */
    private HighlightView mCrop;
    private Bitmap mBitmap;
    private String mFilePath;
    private boolean isZoom;
    private boolean mCircleCrop;

    /**
     * Requested crop size in decoded-bitmap pixels; makeDefault shrinks these fields in place to
     * fit the image.
     */
    private int mCropWidth ;
    private int mCropHeight ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropimage);
        init();
        setupListeners();
        startDefaultCrop();
    }

    private void init(){
        mTitleBar = (TitleBar)findViewById(R.id.title_bar);
        mImageView = (CropImageView)findViewById(R.id.image);

        Intent intent = getIntent();
        mFilePath = intent.getStringExtra(FILE_PATH);
        isZoom = intent.getBooleanExtra(CROP_ZOOM_KEY, true);
        mCircleCrop = intent.getBooleanExtra(CROP_CIRCLE_KEY, false);
        try {
            // The crop size defaults come from the bitmap this returns, so all crop coordinates
            // are in decoded-bitmap pixels, not the file's.
            mBitmap = BitmapUtil.decodeBitmap(mFilePath,this.getResources().getDisplayMetrics().widthPixels , this.getResources().getDisplayMetrics().heightPixels);
            mCropWidth = intent.getIntExtra(CROP_WIDTH_KEY, mBitmap.getWidth());
            mCropHeight = intent.getIntExtra(CROP_HEIGHT_KEY, mBitmap.getHeight());
        } catch (OutOfMemoryError e) {
            // fall back to the default image below
        }

        // Reached after an out-of-memory error; the crop size fields then stay 0, so the default
        // box is empty and sits at the image centre.
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_back);
        }
        mImageView.setImageBitmap(mBitmap);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void setupListeners(){
        View.OnClickListener clickListener = createClickListener();
        mTitleBar.findViewById(R.id.back_tag).setOnClickListener(clickListener);
        findViewById(R.id.save).setOnClickListener(clickListener);
        findViewById(R.id.discard).setOnClickListener(clickListener);
    }

    private View.OnClickListener createClickListener(){
        return new View.OnClickListener() {
            public void onClick(View v) {
                int vid = v.getId();
                // Back only finishes, leaving the default result, while discard sets
                // RESULT_CANCELED and recycles the bitmap before finishing.
                if (vid == R.id.save) {
                    onSaveClicked();
                } else if (vid == R.id.back_tag) {
                    CropImageActivity.this.finish();
                } else if (vid == R.id.discard) {
                    setResult(RESULT_CANCELED);
                    if (mBitmap != null && !mBitmap.isRecycled()) {
                        mBitmap.recycle();
                        mBitmap = null;
                    }
                    CropImageActivity.this.finish();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mBitmap != null && !mBitmap.isRecycled()){
            mBitmap.recycle();
            mBitmap = null;
        }

        for (LifeCycleListener listener : mListeners) {
            listener.onActivityDestroyed(this);
        }
    }

    /**
     * Posts one default crop rectangle over the image.
     */
    Runnable mRunDefaultCrop = new Runnable() {

        Matrix mImageMatrix;

        // Builds a centred crop box that keeps the requested aspect ratio but fits the bitmap. For
        // an 800x600 bitmap, a 1000x500 request gives xScale 1.25 and yScale 0.83, so width
        // becomes 800 and height 500*800/1000 = 400, placed at (0,100)-(800,500); a 400x300
        // request fits and stays as is.
        private void makeDefault() {
            HighlightView hv = new HighlightView(mImageView);

            final int width = mBitmap.getWidth();
            final int height = mBitmap.getHeight();
            final Rect imageRect = new Rect(0, 0, width, height);

            float xScale = (float) mCropWidth / (float) width;
            float yScale = (float) mCropHeight / (float) height;

            // The larger scale shows which side overflows more in proportion, so that side is
            // clamped to the bitmap and the other is scaled by the same factor.
            if (xScale > yScale) {
                if (mCropWidth >= width) {
                    mCropHeight = (mCropHeight * width) / mCropWidth;
                    mCropHeight = mCropHeight > height ? height : mCropHeight;
                    mCropWidth = width;
                } else if (mCropHeight >= height) {
                    mCropWidth = (mCropWidth * height) / mCropHeight;
                    mCropWidth = mCropWidth > width ? width : mCropWidth;
                    mCropHeight = height;
                }
            } else {
                if (mCropHeight >= height) {
                    mCropWidth = (mCropWidth * height) / mCropHeight;
                    mCropWidth = mCropWidth > width ? width : mCropWidth;
                    mCropHeight = height;
                } else if (mCropWidth >= width) {
                    mCropHeight = (mCropHeight * width) / mCropWidth;
                    mCropHeight = mCropHeight > height ? height : mCropHeight;
                    mCropWidth = width;
                }
            }

            // Integer division centres the box, dropping half a pixel when the leftover space is
            // odd.
            int x = (width - mCropWidth) / 2;
            int y = (height - mCropHeight) / 2;

            RectF cropRect = new RectF(x, y, x + mCropWidth, y + mCropHeight);
            hv.setup(mImageMatrix, imageRect, cropRect, mCircleCrop, false, isZoom);
            mImageView.add(hv);
        }

        public void run() {
            mImageMatrix = mImageView.getImageMatrix();
            mHandler.post(new Runnable() {
                public void run() {
                    makeDefault();
                    mImageView.invalidate();
                    if (mImageView.mHighlightViews.size() == 1) {
                        mCrop = mImageView.mHighlightViews.get(0);
                        mCrop.setFocus(true);
                    }
                }
            });
        }
    };

    private void startDefaultCrop() {
        // Sets the bitmap on the view before the job, so the posted step can check its scale and
        // centre it.
        mImageView.setImageBitmapResetBase(mBitmap, true);
        Util.startBackgroundJob(this, null, "请稍候...",
                new Runnable() {
                    public void run() {
                        // The latch holds this background thread until the posted step has run on
                        // mHandler's thread, so mRunDefaultCrop reads the image matrix only after
                        // any centring.
                        final CountDownLatch latch = new CountDownLatch(1);
                        final Bitmap b = mBitmap;
                        mHandler.post(new Runnable() {
                            public void run() {
                                if (b != mBitmap && b != null) {
                                    mImageView.setImageBitmapResetBase(b, true);
                                    mBitmap.recycle();
                                    mBitmap = b;
                                }
                                if (mImageView.getScale() == 1F) {
                                    mImageView.center(true, true);
                                }
                                latch.countDown();
                            }
                        });
                        try {
                            latch.await();
                        } catch (InterruptedException e) {
                            // Runnable.run cannot throw checked exceptions, so the interruption is
                            // wrapped in an unchecked one.
                            throw new RuntimeException(e);
                        }
                        // Called directly on the background thread: it reads the matrix there and
                        // posts makeDefault to mHandler.
                        mRunDefaultCrop.run();
                    }
                }, mHandler);
    }

    private void onSaveClicked() {
        if (mSaving)
            return;

        if (mCrop == null) {
            return;
        }

        // Guards against double taps; a failed save clears it so the user can try again.
        mSaving = true;

        Rect r = mCrop.getCropRect();

        // The same width and height serve as source and destination size, so pixels are copied 1:1
        // without scaling.
        int width = r.width();
        int height = r.height();

        // If we are circle cropping, we want alpha channel, which is the
        // third param here.
        Bitmap croppedImage;
        try {
            // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888; running out of memory clears
            // mSaving and returns with no message.
            croppedImage = Bitmap.createBitmap(width, height, mCircleCrop ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            mSaving = false;
            return;
        }

        Canvas canvas = new Canvas(croppedImage);
        Rect dstRect = new Rect(0, 0, width, height);
        canvas.drawBitmap(mBitmap, r, dstRect, null);

        /**
         * If the image is circle cropped, we clear out the pixels outside the
         * circle.
         */
        if (mCircleCrop) {
            Canvas c = new Canvas(croppedImage);
            Path p = new Path();
            // The radius is half the width, so a 200x100 crop gets radius 100 at (100,50),
            // reaching past the top and bottom.
            p.addCircle(width / 2F, height / 2F, width / 2F, Path.Direction.CW);
            // DIFFERENCE limits drawing to outside the circle, and CLEAR sets those pixels to
            // fully transparent.
            c.clipPath(p, Region.Op.DIFFERENCE);
            c.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        }

        //保存
        final String newPath = getFilesDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
        // The file is named by the current time in milliseconds; on success its path goes back as
        // "data" and the activity closes.
        if(ImageUtils.saveBitmap2file(croppedImage, newPath)){
            Bundle extras = new Bundle();
            extras.putString("data", newPath);
            setResult(RESULT_OK, new Intent().putExtras(extras));
            finish();
        }else{
            mSaving = false;
            Toaster.toast("剪切失败");
        }
    }
}
