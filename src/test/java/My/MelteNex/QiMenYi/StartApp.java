/*
 * Starts main through AppDriver, draws its whole window into a bitmap and saves it as
 * target/main-screen.png, relative to the working directory. It asserts nothing.
 */
package My.MelteNex.QiMenYi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: opens main in Robolectric (the host) as a user opens the app and saves the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		View v = new AppDriver().act.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File f = new File("target/main-screen.png");
		FileOutputStream out = new FileOutputStream(f);
		// PNG is lossless, so the quality value 100 has no effect.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved: " + f.getAbsolutePath());
	}
}
