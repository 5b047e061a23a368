/*
 * Checks that CropImageActivity crops where the user drags the box and saves a PNG of the
 * requested size. The test writes a 200×100 source, left half red and right half blue, into the
 * cache dir. It starts the activity with that path and a 60×60 crop, waits for the highlight box,
 * drags it left and taps save. It then decodes the file whose path comes back in the result's data
 * extra.
 */
package cn.zalvovo.carcarer.controller.crop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.zalvovo.carseller.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

  @Test
  public void savesTheDraggedCropAsPng() throws Exception {
    // left half red, right half blue
    Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
    source.eraseColor(Color.RED);
    // Columns 100 to 199 are set blue; columns 0 to 99 keep the red fill.
    for (int x = 100; x < 200; x++) {
      for (int y = 0; y < 100; y++) {
        source.setPixel(x, y, Color.BLUE);
      }
    }
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      source.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent intent = new Intent().putExtra(CropImageActivity.FILE_PATH, file.getPath())
        .putExtra(CropImageActivity.CROP_WIDTH_KEY, 60).putExtra(CropImageActivity.CROP_HEIGHT_KEY, 60);
    CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
    CropImageView view = activity.findViewById(R.id.image);
    // Polls until the view has a highlight box, at most 500 rounds of a 10 ms sleep plus a main
    // looper idle.
    for (int i = 0; i < 500 && view.mHighlightViews.isEmpty(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }

    // the centred box is dragged to the image's left edge
    float x = view.getWidth() / 2f;
    float y = view.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    // All three events use the same time. The box moves by the 300 px difference between DOWN and
    // MOVE.
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - 300, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - 300, y, 0));
    // Save runs right after the drag, in the same thread; no looper idle is needed before the
    // result is read.
    activity.findViewById(R.id.save).performClick();

    ShadowActivity shadow = shadowOf(activity);
    assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    BitmapFactory.Options options = new BitmapFactory.Options();
    // The data extra is a file path. It is decoded with options so that outMimeType reports the
    // saved format.
    Bitmap crop = BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("data"), options);
    assertEquals("image/png", options.outMimeType);
    // The output is exactly the requested crop size of 60 by 60.
    assertEquals(60, crop.getWidth());
    assertEquals(60, crop.getHeight());
    // With the box at the left edge, the 60 px wide crop lies wholly in the red half, so even its
    // last column, x 59, is red.
    assertEquals(Color.RED, crop.getPixel(59, 30));
  }
}
