/*
 * Checks the chart engine end to end by driving main. Each test enters a date and chart options
 * through the input dialog or AppDriver.chart, then compares main's analysis text with charts
 * worked by hand. line and pal pull one labelled line or one palace out of m_txtShow; run picks
 * every spinner of the input dialog; checkPan checks all nine palaces and their 空 and 马 marks.
 * Some settings are written to the xa_qimen preferences before charting.
 */
package My.MelteNex.QiMenYi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 排盘引擎：经 main 起盘，按奇门通行规则手算核对各宫与定局。 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {
	/**
	 * Index 0 is left empty so a palace number from 1 to 9 indexes its name directly. The name
	 * plus a full-width colon is the line head pal searches for.
	 */
	private static final String[] GONG = { "", "坎一宫", "坤二宫", "震三宫", "巽四宫", "中五宫", "乾六宫", "兑七宫", "艮八宫", "离九宫" };

	// 分析文字中以 head 开头的一行（去掉 head）
	private static String line(String head) {
		// Only the first matching line counts. With no match, null comes back, so a caller's
		// startsWith or contains throws rather than failing an assertion.
		for (String s : main.m_txtShow.getText().toString().split("\n"))
			if (s.startsWith(head)) return s.substring(head.length());
		return null;
	}

	private static String pal(int p) {
		return line(GONG[p] + "：");
	}

	// 新建：选盘式、转盘/飞宫、定局法和公历时间后排盘
	private static boolean run(AppDriver app, int style, int zf, int fa, int y, int m, int d, int h, int min) {
		InputDlg dlg = app.input();
		// Spinner positions are zero based where the values are not. A year is picked as y - 1900,
		// and month and day as one less, so 1999-3-10 becomes positions 99, 2 and 9. Hour and
		// minute are used as positions unchanged.
		int[][] pick = { { R.id.SpniStyle, style }, { R.id.SpnZhuanFei, zf }, { R.id.SpnJu, fa }, { R.id.SpnY, y - 1900 },
				{ R.id.SpnM, m - 1 }, { R.id.SpnD, d - 1 }, { R.id.SpnH, h }, { R.id.SpnMin, min } };
		for (int[] p : pick) AppDriver.pick(dlg, p[0], p[1]);
		AppDriver.click(dlg, R.id.BtoPai);
		app.back(dlg);
		app.draw();
		return main.m_panFlag;
	}

	// 各宫：神 星 门 天/地，及空、马标记
	private static void checkPan(String[] exp, String kong, String ma) {
		for (int p = 1; p <= 9; p++) {
			// A null entry skips that palace entirely, including its 空 and 马 checks.
			if (exp[p - 1] == null) continue;
			String s = pal(p);
			// Entries are prefixes, so marks later on the line are allowed. The failure message
			// carries the palace name and the actual line.
			assertTrue(GONG[p] + ": " + s, s.startsWith(exp[p - 1]));
			// kong and ma are strings of palace digits. With kong "29", palaces 2 and 9 must show
			// " 空" and no other palace may. Single digits suffice because palaces run from 1 to 9.
			assertEquals(GONG[p], kong.contains("" + p), s.contains(" 空"));
			assertEquals(GONG[p], ma.contains("" + p), s.contains(" 马"));
		}
	}

	@Test
	public void worked1999Charts() {
		AppDriver app = new AppDriver();
		// The expected palaces below run in palace order, so index 0 is 坎一宫 and index 4 is the
		// centre.
		assertTrue(app.chart(1999, 3, 10, 10, 30));
		assertEquals("己卯年 丙寅月 辛酉日 癸巳时", line("四柱："));
		assertTrue(line("节气：").contains("惊蛰下元"));
		assertTrue(line("局数：").startsWith("阳遁四局　时家奇门　转盘　拆补法"));
		assertEquals("甲申庚　值符：天心落离九宫　值使：开门落乾六宫", line("旬首："));
		assertTrue(line("旬空：").startsWith("午未　马星：亥"));
		checkPan(new String[] { "白虎 天辅 休门 戊/丁", "腾蛇 天蓬 死门 丁/丙", "九地 天芮+天禽 伤门 丙+己/乙",
				"九天 天柱 杜门 辛/戊", "— — — —/己", "六合 天冲 开门 乙/庚", "太阴 天任 惊门 壬/辛",
				"玄武 天英 生门 癸/壬", "值符 天心 景门 庚/癸" }, "29", "6");

		assertTrue(app.chart(1999, 7, 15, 12, 0));
		assertEquals("己卯年 辛未月 戊辰日 戊午时", line("四柱："));
		assertTrue(line("局数：").startsWith("阴遁八局"));
		assertEquals("甲寅癸　值符：天冲落艮八宫　值使：伤门落艮八宫", line("旬首："));
		checkPan(new String[] { "腾蛇 天任 生门 戊/丙", "白虎 天柱 惊门 己/丁", "九天 天辅 杜门 壬/癸",
				"九地 天英 景门 乙/壬", "— — — —/辛", "太阴 天蓬 休门 丙/庚", "六合 天心 开门 庚/己",
				"值符 天冲 伤门 癸/戊", "玄武 天芮+天禽 死门 丁+辛/乙" }, "18", "2");
		assertTrue(main.m_qiMen.GetPanDec().contains("无伏吟、反吟\n值符宫属土，值使宫属土：值符宫与值使宫比和"));
	}

	@Test
	public void tapsStepExportAndDialogs() throws Exception {
		AppDriver app = new AppDriver();
		assertTrue(app.chart(1999, 3, 10, 10, 30));
		// top is the menu bar height plus 3. Below it the date box takes g_rcDate.bottom, and the
		// nine palaces share the rest in three equal rows, so cell is one row's height.
		int w = app.pic().getWidth(), h = app.pic().getHeight(), top = Global.MyMenuHei + 3;
		float cell = (h - top - main.m_qiMen.g_rcDate.bottom) / 3f;
		// The taps below rely on the date box spanning the full width, which these two checks
		// establish.
		assertEquals(0, main.m_qiMen.g_rcDate.left);
		assertEquals(w, main.m_qiMen.g_rcDate.right);
		// 点离九宫（上中格）：提示框显示该宫分析
		app.tap(w / 2, top + main.m_qiMen.g_rcDate.bottom + cell / 2);
		ShowHintDlg hint = app.next(ShowHintDlg.class);
		String txt = ((TextView) hint.findViewById(R.id.TxtShowDec)).getText().toString();
		assertTrue(txt.startsWith("【离九宫】") && txt.contains("大格（凶）") && txt.contains("空亡"));
		assertEquals(main.m_qiMen.JieBaGong(9), main.m_hintInfo);
		app.tap(w / 2, top + main.m_qiMen.g_rcDate.bottom + cell * 1.5f);	// 中五宫
		assertEquals("", main.m_hintInfo);
		// 日期框：右四分之一进两小时，左四分之一退一天
		float dy = top + main.m_qiMen.g_rcDate.height() / 2f;
		// w*7/8 and w/8 are the centres of the right and left quarters. The expected pillars show
		// the chart is recomputed after each tap: hour 癸巳 becomes 甲午, then day 辛酉 becomes 庚申.
		app.tap(w * 7 / 8f, dy);
		assertEquals(12, main.m_qmin.date[3]);
		assertEquals("己卯年 丙寅月 辛酉日 甲午时", line("四柱："));
		app.tap(w / 8f, dy);
		assertEquals(9, main.m_qmin.date[2]);
		assertEquals("己卯年 丙寅月 庚申日 壬午时", line("四柱："));
		// 导出文本和图片
		app.menu(4);
		SelExportDlg ex = app.next(SelExportDlg.class);
		((CheckBox) ex.findViewById(R.id.checkTxt)).setChecked(true);
		((CheckBox) ex.findViewById(R.id.checkPic)).setChecked(true);
		AppDriver.click(ex, R.id.buttonOkExport);
		app.back(ex);
		// Both files are named 某人_1 in MelteNex_Export under external storage. The text uses CRLF
		// line ends and carries the date-box changes made above.
		File dir = new File(Environment.getExternalStorageDirectory(), "MelteNex_Export");
		String t = new String(Files.readAllBytes(new File(dir, "某人_1.txt").toPath()));
		assertTrue(t.contains("四柱：己卯年 丙寅月 庚申日 壬午时\r\n"));
		byte[] b = Files.readAllBytes(new File(dir, "某人_1.png").toPath());
		Bitmap png = BitmapFactory.decodeByteArray(b, 0, b.length);
		assertEquals(w, png.getWidth());
		// The picture leaves out the strip above top: its height is h - top, while its width is
		// the full w.
		assertEquals(h - top, png.getHeight());
		// 分析与更多分析
		app.tapMenu(0);
		assertTrue(main.m_txtShow.getText().toString().contains("局数："));
		AppDriver.click(app.act, R.id.BtoOtherExplain);
		ShowDecDlg dec = app.next(ShowDecDlg.class);
		TextView tv = (TextView) dec.findViewById(R.id.TxtDec);
		assertTrue(tv.getText().toString().startsWith("【综合分析】"));
		AppDriver.pick(dec, R.id.SpnClassDec, 5);
		assertEquals(main.m_qiMen.JieBaGong(6), tv.getText().toString());
		AppDriver.click(app.act, R.id.BtoRetTu);
		app.draw();
		// 农历输入：1999年无闰三月；正月廿三即公历3月10日
		InputDlg dlg = app.input();
		// Hour and minute are not picked here, so they stay at the 12:30 left by the taps above.
		// This is why the expected times below read 12时30分.
		AppDriver.click(dlg, R.id.RdoNongLi);
		((CheckBox) dlg.findViewById(R.id.ChkRun)).setChecked(true);
		AppDriver.pick(dlg, R.id.SpnM, 2);
		AppDriver.click(dlg, R.id.BtoPai);
		app.back(dlg);
		assertEquals("不存在这个农历日期，无法转换到公历！", AppDriver.toast());
		assertFalse(main.m_panFlag);
		dlg = app.input();
		((CheckBox) dlg.findViewById(R.id.ChkRun)).setChecked(false);
		AppDriver.pick(dlg, R.id.SpnM, 0);
		// Month position 0 and day position 22 give the first month, day 23, which converts to
		// 1999-3-10.
		AppDriver.pick(dlg, R.id.SpnD, 22);
		AppDriver.click(dlg, R.id.BtoPai);
		app.back(dlg);
		assertEquals("农历1999年1月23日12时30分", line("输入："));
		assertEquals("1999年3月10日12时30分", line("公历："));
		// With the lunar flag cleared, chart enters a Gregorian date again, and February 30 is
		// rejected.
		main.m_qmin.nlorgl = false;
		assertFalse(app.chart(1999, 2, 30, 10, 0));
		assertEquals("输入的公历日期不存在，请重新输入！", AppDriver.toast());
	}

	@Test
	public void stylesAndMethodsWorkedByHand() {
		AppDriver app = new AppDriver();
		// 盘式, 转/飞, 定局法, 日期, 时, 分, 局, 旬首起的一行
		Object[][] rows = {
				{ 1, 0, 0, 310, 10, 30, "阳遁一局", "甲寅癸　值符：天心落巽四宫　值使：开门落巽四宫" },		// 日家：1-12 甲子起阳一
				{ 1, 0, 0, 715, 12, 0, "阴遁九局", "甲子戊　值符：天英落离九宫　值使：景门落坤二宫" },		// 7-11 甲子起阴九，值使落五寄二
				{ 2, 0, 0, 310, 10, 30, "阴遁一局", "甲子戊　值符：天蓬落震三宫　值使：休门落艮八宫", "天乙：天心落艮八宫" },		// 月家：己卯年符头卯，丙寅月；天乙为时家盘值符天心
				{ 3, 0, 0, 310, 10, 30, "阴遁七局", "甲戌己　值符：天心落乾六宫　值使：开门落坎一宫" },		// 年家：1984 起下元
				{ 4, 0, 0, 310, 10, 30, "阳遁四局", "甲申庚　值符：天心落离九宫　值使：开门落乾六宫" },		// 飞宫小奇门
				{ 5, 0, 0, 310, 10, 30, "阳遁七局", "甲申庚　值符：天英落震三宫　值使：景门落离九宫" },		// 阴盘：4+1+23+6=34
				{ 6, 0, 0, 310, 10, 30, "阳遁八局", "甲寅癸　值符：天辅落坤二宫　值使：杜门落坤二宫" },		// +酉刻10，辛酉刻
				{ 7, 0, 0, 715, 12, 0, "阴遁三局", "甲寅癸　值符：天柱落震三宫　值使：惊门落震三宫" },		// 张氏：时符头甲寅中元
				{ 0, 0, 0, 623, 12, 0, "阴遁六局", "甲午辛　值符：天冲落震三宫　值使：伤门落震三宫" },		// 拆补：夏至下元
				{ 0, 0, 2, 310, 10, 30, "阳遁一局", "甲申庚　值符：天冲落乾六宫　值使：伤门落震三宫" },	// 茅山：惊蛰后4日 上元
				{ 0, 0, 1, 623, 12, 0, "阳遁九局", "甲午辛　值符：天冲落震三宫　值使：伤门落震三宫", "节气：夏至　芒种下元（闰）" } };	// 置闰：5-27 芒种，6-11 超神11日闰芒种

		for (Object[] r : rows) {
			// md packs month and day as mmdd: 310 gives md / 100 = 3 and md % 100 = 10, and 715
			// gives July 15. Every row is in 1999.
			int md = (Integer) r[3];
			assertTrue(run(app, (Integer) r[0], (Integer) r[1], (Integer) r[2], 1999, md / 100, md % 100, (Integer) r[4], (Integer) r[5]));
			// Failure messages carry the style and mmdd so the broken row can be found. A ninth
			// column, when present, must appear anywhere in the analysis text.
			assertTrue(r[0] + " " + md + line("局数："), line("局数：").startsWith((String) r[6]));
			assertEquals(r[0] + " " + md, r[7], line("旬首："));
			if (r.length > 8) assertTrue(main.m_txtShow.getText().toString().contains((String) r[8]));
		}
		// Checked after the loop, this reads the last row's chart.
		assertTrue(main.m_qiMen.GetPanDec().contains("伏吟（九星都在本宫）"));
		// 拆补刻家：小暑中元二局
		SharedPreferences.Editor ed = app.act.getSharedPreferences("xa_qimen", 0).edit();
		// kejia is committed before run so the next chart uses it. Nothing shown clears it
		// afterwards.
		ed.putInt("kejia", 1).commit();
		assertTrue(run(app, 7, 0, 0, 1999, 7, 15, 12, 0));
		assertTrue(line("局数：").startsWith("阴遁二局"));
		assertEquals("甲寅癸　值符：天心落坤二宫　值使：开门落坤二宫", line("旬首："));
		assertEquals("己卯年 辛未月 戊辰日 戊午时 戊午刻", line("四柱："));
		// 飞宫：第一例按宫数飞布，天禽独立，八神不入中宫
		assertTrue(run(app, 0, 1, 0, 1999, 3, 10, 10, 30));
		assertTrue(line("局数：").startsWith("阳遁四局　时家奇门　飞宫"));
		checkPan(new String[] { "腾蛇 天柱 休门 辛/丁", "太阴 天任 死门 壬/丙", "六合 天英 伤门 癸/乙",
				"白虎 天蓬 杜门 丁/戊", "— 天芮 — 丙/己", "玄武 天冲 开门 乙/庚", "九地 天辅 惊门 戊/辛",
				"九天 天禽 生门 己/壬", "值符 天心 景门 庚/癸" }, "29", "6");
		// 手工定局：未注册时 main 拒绝；引擎本身核对局数范围
		InputDlg dlg = app.input();
		// Style position 8 is refused by main while unregistered, so the engine is then called
		// directly with a copy of main's input. There, cusJu 10 fails with G_errmsg set, and 13
		// gives 阳遁三局.
		AppDriver.pick(dlg, R.id.SpniStyle, 8);
		AppDriver.pick(dlg, R.id.SpnCusJu, 13);
		AppDriver.click(dlg, R.id.BtoPai);
		app.back(dlg);
		assertEquals("未注册，不能用“手工定局”起课！", AppDriver.toast());
		TQiMenInput in = new TQiMenInput();
		in.CopyData(main.m_qmin);
		in.cusJu = 10;
		assertFalse(main.m_qiMen.QiMenRun(in));
		assertEquals("手工定局只能选阴遁一至九局或阳遁一至九局！", main.m_qiMen.G_errmsg);
		in.cusJu = 13;
		assertTrue(main.m_qiMen.QiMenRun(in));
		assertTrue(main.m_qiMen.GetDecStr().contains("阳遁三局　手工定局"));
		assertEquals(100, main.m_qiMen.GetQiMenSel());
	}

	@Test
	public void settingsChangeChartAndText() {
		AppDriver app = new AppDriver();
		SharedPreferences.Editor ed = app.act.getSharedPreferences("xa_qimen", 0).edit();
		// All six settings are committed before one chart, so the assertions below see them
		// together.
		ed.putInt("angan", 1).putBoolean("dishen", true).putInt("shen", 1).putInt("selyue", 1).putInt("iYueJiang", 1)
				.putInt("iDiHu", 1).commit();
		assertTrue(app.chart(1999, 3, 10, 10, 30));
		// 暗干转盘法：癸起值使乾六，顺布八宫；地神从旬首仪乾六起
		assertTrue(pal(6).endsWith("开门 乙/庚 暗干癸 地神值符 马 地户"));
		assertTrue(pal(1).startsWith("勾陈 天辅 休门 戊/丁 暗干丁 地神腾蛇"));
		assertTrue(pal(8).startsWith("朱雀 天英 生门 癸/壬 暗干丙 地神太阴"));
		assertTrue(pal(9).contains("暗干己 地神朱雀 空 天门"));	// 月将戌加巳，亥临午
		assertEquals("己卯年 丁卯月 辛酉日 癸巳时", line("四柱："));
		assertTrue(line("旬空：").endsWith("月将：戌"));
		// 飞宫法暗干：戊起值使艮八，阴遁逆数九宫 8 7 6 5 4；天乙取天心
		ed.putInt("angan", 2).putInt("tianyi", 1).commit();
		assertTrue(app.chart(1999, 7, 15, 12, 0));
		assertTrue(pal(8).contains("暗干戊") && pal(4).contains("暗干壬"));
		assertTrue(line("天乙：").startsWith("天心落兑七宫"));
		// 盘面：地盘干、字号
		for (String k : new String[] { "bTianDi", "fontsize" }) {
			// The copy keeps the old pixels before each single change. The edits accumulate, so
			// each pass compares charts that differ only in the setting just changed.
			Bitmap a = main.m_qiMen.m_scBitmap.copy(Bitmap.Config.ARGB_8888, false);
			if (k.equals("bTianDi")) ed.putBoolean(k, false).commit();
			else ed.putInt(k, 12).commit();
			assertTrue(app.chart(1999, 7, 15, 12, 0));
			assertFalse(k, a.sameAs(main.m_qiMen.m_scBitmap));
		}
		// 乌鲁木齐（东经87度36分）：地方时早2时9分36秒，巳时变辰时
		ed.clear().putInt("idate", 2).commit();
		// The clear before this leaves only idate in force. Province position 31 is then chosen
		// through the input dialog before charting.
		InputDlg dlg = app.input();
		AppDriver.pick(dlg, R.id.SpnSheng, 31);
		AppDriver.click(dlg, R.id.BtoPai);
		app.back(dlg);
		assertTrue(app.chart(1999, 3, 10, 10, 30));
		// 10:30 less 2 h 9 min 36 s is 8:20:24, so the hour pillar moves from 癸巳 to 壬辰.
		assertEquals("1999年3月10日8时20分（地方时）", line("用时："));
		assertEquals("己卯年 丙寅月 辛酉日 壬辰时", line("四柱："));
		ed.putInt("idate", 1).commit();
		assertTrue(app.chart(1999, 3, 10, 10, 30));
		// True solar time also adds the equation of time, about ten minutes negative in early
		// March, so the minute is matched loosely from 9 to 11.
		assertTrue(line("用时：").matches("1999年3月10日8时(9|10|11)分（真太阳时）"));
		short[] g = new short[5];
		// GetGongDate still gives hour 10, the time as entered, while 用时 shows the corrected time.
		main.m_qiMen.GetGongDate(g);
		assertEquals(10, g[3]);
	}
}
