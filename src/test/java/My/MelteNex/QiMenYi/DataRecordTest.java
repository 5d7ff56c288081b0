/*
 * Drives the case-record screens from main. setUp draws one chart and saves it twice, so every
 * test starts with exactly two records: 张三 first, then 李四. The helpers read the list back through
 * its adapter and answer the long-press confirmation. Each test then checks both the list and
 * main's stored data.
 */
package My.MelteNex.QiMenYi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** 案例: 保存两个案例，列表、打开、查找、评语、删除、清空。 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataRecordTest {
	private AppDriver d;

	@Before
	public void setUp() {
		d = new AppDriver();
		assertTrue(d.chart(1999, 5, 1, 10, 0));
		save("张三");
		save("李四");
	}

	// 新建 with a name, then 菜单 → 保存案例
	private void save(String name) {
		// Each save enters a name on the input dialog and presses BtoPai before the menu call. The
		// toast check makes setUp fail at once if a save is refused.
		InputDlg in = d.input();
		AppDriver.type(in, R.id.EdtName, name);
		AppDriver.click(in, R.id.BtoPai);
		d.back(in);
		d.menu(3);
		assertEquals("保存成功！", AppDriver.toast());
	}

	private DataRecordDlg cases() {
		d.tapMenu(3);
		return d.next(DataRecordDlg.class);
	}

	// the names shown in the list, joined by spaces
	private static String names(DataRecordDlg dlg) {
		ListView lv = dlg.findViewById(R.id.ListRecord);
		// Rows come back through the adapter's getView, so the test reads the same TxtRecName text
		// a user sees. An empty list yields "", and trim drops the space before the first name.
		String s = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			s += " " + ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.TxtRecName)).getText();
		return s.trim();
	}

	// long-press row pos, then press 确定 or 取消 on the confirmation
	private static void delete(DataRecordDlg dlg, int pos, int button) {
		ListView lv = dlg.findViewById(R.id.ListRecord);
		// The listener is called directly, with a null row view and pos given as both position and
		// id. The confirmation it raises is then taken to be the latest AlertDialog.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, pos, pos);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling lets the work queued by the button run before the caller reads the list again.
		AppDriver.idle();
	}

	@Test
	public void searchOpenAndComment() {
		DataRecordDlg dlg = cases();
		assertEquals("张三 李四", names(dlg));

		// 查找 by name hands the ids back to the list
		AppDriver.click(dlg, R.id.BtoRecSearch);
		// Robolectric does not start SearchDlg here. The test builds it from the requested intent
		// and later hands its result back to the list by hand with receiveResult.
		Intent req = shadowOf(dlg).getNextStartedActivityForResult().intent;
		assertEquals(0, req.getIntExtra("classInd", -1));
		SearchDlg s = Robolectric.buildActivity(SearchDlg.class, req).setup().get();
		// 年份不是 int 能装下的数：提示年份范围，不退出
		AppDriver.type(s, R.id.EdtStartY, "99999999999");
		AppDriver.type(s, R.id.EdtEndY, "2000");
		AppDriver.click(s, R.id.BtoSearchData);
		assertEquals("年份必须在1800到2100年之间", AppDriver.toast());
		assertFalse(s.isFinishing());
		// Clearing the start year makes the next search go by name only; the end year 2000 stays
		// typed.
		AppDriver.type(s, R.id.EdtStartY, "");
		AppDriver.type(s, R.id.EdtNameS, "李四");
		AppDriver.click(s, R.id.BtoSearchData);
		assertEquals(1000, shadowOf(s).getResultCode());
		shadowOf(dlg).receiveResult(req, 1000, shadowOf(s).getResultIntent());
		assertEquals("李四", names(dlg));

		// tapping it opens the case: main recomputes its chart
		main.m_txtShow.setText("");
		// m_txtShow was just blanked, so the non-empty text asserted below shows the chart was
		// recomputed on opening. Record 1 is 李四, the second save.
		shadowOf((ListView) dlg.findViewById(R.id.ListRecord)).performItemClick(0);
		assertTrue(dlg.isFinishing());
		d.back(dlg);
		assertEquals(1, main.m_selMingId);
		assertEquals("李四", String.valueOf(main.m_qmin.name).trim());
		assertTrue(main.m_panFlag);
		assertTrue(main.m_txtShow.getText().length() > 0);

		// 评语 saves into that record; over 500 characters is refused
		d.tapMenu(2);
		PingYu p = d.next(PingYu.class);
		AppDriver.type(p, R.id.EdtPingYu, "吉");
		AppDriver.click(p, R.id.BtoSave);
		TDataStruct rec = new TDataStruct();
		assertTrue(main.m_openData.ReadData(1, rec));
		assertEquals("吉", String.valueOf(rec.tagText).trim());
		// 501 characters is one over the limit. The refused save must leave the earlier 吉 in
		// record 1.
		AppDriver.type(p, R.id.EdtPingYu, "凶".repeat(501));
		AppDriver.click(p, R.id.BtoSave);
		assertEquals("评语字数过多，最多只允许有500个字", AppDriver.toast());
		main.m_openData.ReadData(1, rec);
		assertEquals("吉", String.valueOf(rec.tagText).trim());
	}

	@Test
	public void deleteAndClearAll() {
		DataRecordDlg dlg = cases();
		// Cancelling first shows the negative button deletes nothing. Confirming then removes row
		// 0 (张三), and record 0 can no longer be read.
		delete(dlg, 0, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("张三 李四", names(dlg));
		delete(dlg, 0, AlertDialog.BUTTON_POSITIVE);
		assertEquals("李四", names(dlg));
		assertFalse(main.m_openData.ReadData(0, new TDataStruct()));

		// 清空 asks first, then removes the file and main closes
		AppDriver.click(dlg, R.id.BtoRecClear);
		// After the clear-all confirmation, the record file at m_path is gone and the dialog
		// returns Ret_ClearFile. Once control is back in main, main finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertFalse(new File(main.m_openData.m_path).exists());
		assertEquals(main.Ret_ClearFile, shadowOf(dlg).getResultCode());
		d.back(dlg);
		assertTrue(d.act.isFinishing());
	}
}
