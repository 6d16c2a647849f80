package uk.co.zalnovik.go;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches GoActivity as Android launches the manifest's launcher
 * activity, lets the splash's demo play some moves and saves a picture of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  public void start() throws Exception {
    GoActivity a = GoHost.launch().get();
    GoHost.runUntil(a, () -> a.mGoView.eng_getTotalMovesInHistory() >= 12, 60000);
    View screen = a.getWindow().getDecorView();
    Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(picture);
    screen.draw(canvas);
    Dialog consent = GoHost.dialog();
    if (consent != null) {
      View d = consent.getWindow().getDecorView();
      canvas.translate((screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f);
      d.draw(canvas);
    }
    File file = new File("target/splash.png").getAbsoluteFile();
    try (FileOutputStream out = new FileOutputStream(file)) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen saved to " + file);
  }
}
