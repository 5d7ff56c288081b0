/*
 * Each test builds a fresh AppDriver, opens one dialog from main, and checks the toast and whether
 * the dialog is finishing. Refused input keeps a dialog open, while accepted input closes it and
 * lands in main's static fields or the xa_qimen preferences. The last test destroys main and
 * starts it again to show a saved choice survives.
 */
package My.MelteNex.QiMenYi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start, 设置, 注册, 帮助, 导出 and exit, driven from main. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

	@Test
	public void startsUnregisteredWithMenuBar() {
		AppDriver app = new AppDriver();
		assertTrue(app.act.getTitle().toString().contains("未注册"));
		assertEquals(app.act.getString(R.string.Id_StartInfo), AppDriver.toast());
		Bitmap b = app.draw();
		// The menu bar is drawn gray across its MyMenuHei rows, and the chart background begins
		// just below it.
		assertEquals(Color.rgb(128, 128, 128), b.getPixel(2, Global.MyMenuHei / 2));
		assertEquals(Global.BkColor, b.getPixel(2, Global.MyMenuHei + 10));
	}

	@Test
	public void settingsSaveAndCheckMenuHeight() {
		AppDriver app = new AppDriver();
		app.menu(2);
		SetDlg dlg = app.next(SetDlg.class);
		AppDriver.pick(dlg, R.id.SpnShen, 1);
		AppDriver.pick(dlg, R.id.SpnUiFontSize, 7);
		// Empty, just under 30, just over 400, and a number too big for int all give the same
		// range message. None may close the dialog or save anything, which the shen check below
		// confirms.
		for (String bad : new String[] { "", "29", "401", "99999999999" }) {
			AppDriver.type(dlg, R.id.EdtMenuHei, bad);
			AppDriver.click(dlg, R.id.BtoSet);
			assertEquals("导航栏高度，数字在 30-400之间！！", AppDriver.toast());
			assertFalse(dlg.isFinishing());
		}
		SharedPreferences pref = app.act.getSharedPreferences("xa_qimen", 0);
		assertFalse(pref.contains("shen"));
		AppDriver.type(dlg, R.id.EdtMenuHei, "80");
		AppDriver.click(dlg, R.id.BtoSet);
		assertTrue(dlg.isFinishing());
		assertEquals(1, pref.getInt("shen", 0));
		assertEquals(80, pref.getInt("menuHei", 0));
		// Position 7 of the font-size spinner is stored as 12.
		assertEquals(12, pref.getInt("uisize", 5));
		// Global.MyMenuHei takes the new height at once, not only in the preferences.
		assertEquals(80, Global.MyMenuHei);
		// 界面字号在下次打开时用上
		app.menu(2);
		SetDlg again = app.next(SetDlg.class);
		assertEquals(12f, ((TextView) again.findViewById(R.id.TextViewShen)).getTextSize(), 0.01f);
	}

	@Test
	public void registrationChecksAndRefuses() {
		AppDriver app = new AppDriver();
		app.menu(7);
		SoftRegDlg dlg = app.next(SoftRegDlg.class);
		String serial = ((EditText) dlg.findViewById(R.id.EdtSerNum)).getText().toString();
		// The serial shown is main's Fsoftsn, and copy then paste puts it into the registration
		// field.
		assertEquals(main.m_chkSoft.Fsoftsn, serial);
		assertFalse(serial.isEmpty());
		assertTrue(((TextView) dlg.findViewById(R.id.TxtSoftReg)).getText().length() > 20);
		AppDriver.click(dlg, R.id.BtoSerCopy);
		AppDriver.click(dlg, R.id.BtoRegPaste);
		assertEquals(serial, ((EditText) dlg.findViewById(R.id.EdtRegNum)).getText().toString());
		// Five digits fail the length check, and 15 characters with a letter fail the digit check.
		// Both keep the dialog open.
		String[][] cases = { { "12345", "请输入注册号。" }, { "12345678901234x", "请输入数字。" } };
		for (String[] c : cases) {
			AppDriver.type(dlg, R.id.EdtRegNum, c[0]);
			AppDriver.click(dlg, R.id.BtoRegOk);
			assertEquals(c[1], AppDriver.toast());
			assertFalse(dlg.isFinishing());
		}
		AppDriver.type(dlg, R.id.EdtRegNum, "123456789012345");
		AppDriver.click(dlg, R.id.BtoRegOk);
		// A 15-digit number passes both checks and the dialog returns Ret_RegOk. Yet main stays
		// unregistered with its title unchanged, so the number is refused after the dialog closes.
		assertEquals(main.Ret_RegOk, shadowOf(dlg).getResultCode());
		app.back(dlg);
		assertFalse(main.m_regFlag);
		assertTrue(app.act.getTitle().toString().contains("未注册"));
	}

	@Test
	public void helpShowsText() {
		AppDriver app = new AppDriver();
		app.menu(8);
		SoftHelpDlg dlg = app.next(SoftHelpDlg.class);
		String help = ((TextView) dlg.findViewById(R.id.TxtHelp)).getText().toString();
		assertTrue(help.contains("新建") && help.contains("导出"));
		app.menu(1);
		assertTrue(app.act.isFinishing());
	}

	@Test
	public void inputChecksNowAndCancel() {
		AppDriver app = new AppDriver();
		InputDlg dlg = app.input();
		String[][] cases = { { "EdtShengNian", "0", "求测人生年在公元前4713 到 9999年之间" }, { "EdtName", "", "姓名不能为空" },
				{ "EdtEvent", "", "占问事宜不能为空" }, { "EdtInYear", "10000", "输入年份在公元前4713 到 9999年之间" } };
		for (String[] c : cases) {
			// Ids are looked up by field name. After each case the three required fields are
			// refilled, so the next case fails only on its own field.
			AppDriver.type(dlg, dlg.getResources().getIdentifier(c[0], "id", dlg.getPackageName()), c[1]);
			AppDriver.click(dlg, R.id.BtoPai);
			assertTrue(AppDriver.toast().startsWith(c[2]));
			assertFalse(dlg.isFinishing());
			AppDriver.type(dlg, R.id.EdtShengNian, "1978");
			AppDriver.type(dlg, R.id.EdtName, "某人");
			AppDriver.type(dlg, R.id.EdtEvent, "事");
		}
		// 超长姓名、占事按缓冲区长度截断，照常排盘
		AppDriver.type(dlg, R.id.EdtInYear, "");
		// Overlong names and events are cut, not refused: Michael keeps 6 characters and the
		// 22-digit event keeps 21.
		AppDriver.type(dlg, R.id.EdtName, "Michael");
		AppDriver.type(dlg, R.id.EdtEvent, "1234567890123456789012");
		AppDriver.click(dlg, R.id.BtoPai);
		app.back(dlg);
		assertTrue(main.m_panFlag);
		app.tapMenu(0);
		assertTrue(main.m_txtShow.getText().toString().contains("姓名：Michae　占事：123456789012345678901\n"));
		AppDriver.click(app.act, R.id.BtoRetTu);
		dlg = app.input();
		AppDriver.pick(dlg, R.id.SpnY, 10);
		AppDriver.click(dlg, R.id.BtoNow);
		// Date.getYear counts from 1900, matching the year spinner, whose position is the year
		// minus 1900.
		assertEquals(new java.util.Date().getYear(), ((android.widget.Spinner) dlg.findViewById(R.id.SpnY)).getSelectedItemPosition());
		// 年份下拉框里的 2101..2200 年照选用
		AppDriver.pick(dlg, R.id.SpnY, 250);
		// Position 250 reads as 1900 + 250 = 2150. A year typed into EdtInYear then wins over the
		// spinner, and -120 is stored as -119.
		AppDriver.click(dlg, R.id.BtoPai);
		assertEquals(2150, main.m_qmin.date[0]);
		AppDriver.type(dlg, R.id.EdtInYear, "-120");
		AppDriver.click(dlg, R.id.BtoPai);
		assertEquals(-119, main.m_qmin.date[0]);
		app.back(dlg);
		assertTrue(main.m_panFlag);
		assertEquals(1999, main.m_qmin.date[0]);
		dlg = app.input();
		AppDriver.click(dlg, R.id.BtoCancel);
		// Cancel finishes the dialog with result code 0.
		assertEquals(0, shadowOf(dlg).getResultCode());
		assertTrue(dlg.isFinishing());
	}

	@Test
	public void exportWithNothingTickedStaysOpen() {
		AppDriver app = new AppDriver();
		assertTrue(app.chart(1999, 3, 10, 10, 30));
		app.menu(4);
		SelExportDlg dlg = app.next(SelExportDlg.class);
		((CheckBox) dlg.findViewById(R.id.checkTxt)).setChecked(false);
		((CheckBox) dlg.findViewById(R.id.checkPic)).setChecked(false);
		AppDriver.click(dlg, R.id.buttonOkExport);
		assertEquals("没有选择导出类型！", AppDriver.toast());
		assertFalse(dlg.isFinishing());
	}

	@Test
	public void backTwiceExitsAndRemembersPlace() {
		AppDriver app = new AppDriver();
		InputDlg dlg = app.input();
		AppDriver.pick(dlg, R.id.SpnSheng, 31);
		AppDriver.pick(dlg, R.id.SpnShi, 1);
		AppDriver.click(dlg, R.id.BtoPai);
		app.back(dlg);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		app.act.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次返回键退出", AppDriver.toast());
		assertFalse(app.act.isFinishing());
		app.act.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(app.act.isFinishing());
		// Main is destroyed and started again by a new AppDriver. The province and 时 chosen
		// earlier come back, so they are kept across starts.
		app.ctl.pause().stop().destroy();
		new AppDriver();
		assertEquals(31, main.m_qmin.sheng);
		assertEquals(1, main.m_qmin.shi);
	}
}
