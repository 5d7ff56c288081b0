/*
 * Builds main under Robolectric on a 480×800dp screen and lets tests act as a user would: tapping
 * the chart view and menu-bar cells, choosing options-menu items, and working dialogs started from
 * main. Each child activity is built from the intent main started, and its result is fed back to
 * main, so next must run before back for the same dialog.
 */
package My.MelteNex.QiMenYi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the app from main as a user does: taps on the chart view, menu items, dialogs and their results. */
public class AppDriver {
	public final ActivityController<main> ctl;
	public final main act;
	private Intent m_last;

	public AppDriver() {
		RuntimeEnvironment.setQualifiers("w480dp-h800dp");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Static fields of main and QiMenPic outlive a single test, so each driver resets them
		// before building the activity.
		QiMenPic.m_calSize = true;
		main.m_panFlag = false;
		main.m_qmin = new TQiMenInput();
		main.m_iExport = 0;
		main.m_iClass = 0;
		main.m_selItem = 0;
		main.m_selMingId = -1;
		ctl = Robolectric.buildActivity(main.class).setup().visible();
		act = ctl.get();
		// Renders the chart view once, so that sizes computed on the first draw exist before any
		// tap.
		draw();
	}

	public View pic() {
		return ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
	}

	public Bitmap draw() {
		idle();
		View v = pic();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	public void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		pic().dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	public void tapMenu(int cell) {
		int w = pic().getWidth() / 5;
		// The top bar is split into five equal cells, and each tap lands at the middle of its cell
		// at half the bar's height; with width 480, cell 1 is tapped at x=144.
		tap(w * cell + w / 2, Global.MyMenuHei / 2);
	}

	public void menu(int itemId) {
		tapMenu(4);
		shadowOf(act).clickMenuItem(itemId);
		idle();
	}

	public <T extends Activity> T next(Class<T> cls) {
		m_last = shadowOf(act).getNextStartedActivity();
		assertEquals(cls.getName(), m_last.getComponent().getClassName());
		return Robolectric.buildActivity(cls, m_last).setup().get();
	}

	public void back(Activity child) {
		// Uses the intent recorded by the last next call, so the result reaches main as the reply
		// to that start.
		shadowOf(act).receiveResult(m_last, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	public InputDlg input() {
		tapMenu(1);
		return next(InputDlg.class);
	}

	public boolean chart(int y, int m, int d, int h, int min) {
		InputDlg dlg = input();
		// Spinner positions count the year from 1900 and the month and day from 0, while hour and
		// minute are passed as given. For example, chart(2024,2,4,16,30) picks positions 124, 1,
		// 3, 16 and 30.
		pick(dlg, R.id.SpnY, y - 1900);
		pick(dlg, R.id.SpnM, m - 1);
		pick(dlg, R.id.SpnD, d - 1);
		pick(dlg, R.id.SpnH, h);
		pick(dlg, R.id.SpnMin, min);
		click(dlg, R.id.BtoPai);
		back(dlg);
		draw();
		return main.m_panFlag;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void pick(Activity a, int spinnerId, int pos) {
		((Spinner) a.findViewById(spinnerId)).setSelection(pos);
		idle();
	}

	public static void type(Activity a, int editId, String text) {
		((EditText) a.findViewById(editId)).setText(text);
	}

	public static void click(Activity a, int viewId) {
		a.findViewById(viewId).performClick();
		idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
