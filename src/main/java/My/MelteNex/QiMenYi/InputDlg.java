/*
 * Collects the inputs for a chart cast, loads them from the shared TQiMenInput that main holds,
 * and writes them back before returning to the caller with a result code. onCreate fills every
 * spinner and copies the current m_qmin values into the widgets. It hooks the province spinner
 * last; selecting a province calls ShengToShi, which rebuilds the city spinner and the parallel
 * longitude and latitude arrays. On the cast button, GetInputData validates the fields, converts
 * years and packs choices into m_qmin, and the activity finishes with main.Ret_Pai plus the chosen
 * category index. Cancel finishes with RESULT_CANCELED, and the now button only repositions the
 * date spinners.
 */
package My.MelteNex.QiMenYi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

/**
 * Acts as its own click listener; onClick tells the three buttons apart by comparing references.
 */
public class InputDlg extends Activity implements View.OnClickListener {
	private Button BtoPai;// 排盘按钮
	private Button BtoCancel;// 取消按钮
	private Button BtoNow;// 当前时间按钮
	private Spinner SpnY, SpnM, SpnD, SpnH, SpnMinute;
	private Spinner SpnClassName, SpniStyle, SpnZhuanFei, SpnJu, SpnCusJu;
	private RadioButton RdoGong, RdoNong;

	private CheckBox ChkRun;
	private Spinner SpnSheng, SpnShi;
	private EditText EdtName, EdtEvent, EdtShengNian, EdtInYear;

	/**
	 * Refers to the same object as main.m_qmin, so GetInputData writes straight into the caller's
	 * data and nothing separate has to be committed.
	 */
	private TQiMenInput m_qmin;
	/**
	 * Counts province selections; ShengToShi uses it to restore the saved city only on the first
	 * selection and to reset to the first city after that.
	 */
	private int m_selCount = 0;
	/**
	 * Category index: read from the launching intent, updated from SpnClassName and returned in
	 * the result extras under "className".
	 */
	private int m_iClass = 0;

	/**
	 * Longitude and latitude per city, indexed by SpnShi position and filled by ShengToShi.
	 * GetInputData reads them by m_qmin.shi, so they must stay in step with the city spinner's
	 * contents.
	 */
	private float m_jing[] = new float[230], m_wei[] = new float[230];
	/**
	 * Text size passed to the labels and spinner adapters; 0 means the preference is the default 5
	 * and layout sizes are kept.
	 */
	private int m_iTextSize = 0;

	/**
	 * Returns false after a toast for the first failing check, in this order: birth year, name,
	 * event, typed year, manual ju. Fields written before a failed check keep their new values.
	 */
	private boolean GetInputData() {
		int i, iYear;
		String ss, dst;

		// Zeroes the leading chars of each buffer, because getChars below overwrites only as many
		// chars as the new string has, and a shorter string would otherwise leave old chars
		// behind.
		for (i = 0; i < 31; i++) {
			m_qmin.diname[i] = 0;
			if (i < 21)
				m_qmin.event[i] = 0;
			if (i < 6)
				m_qmin.name[i] = 0;
			if (i < 7)
				m_qmin.className[i] = 0;
		}
		ss = EdtShengNian.getText().toString().trim();
		try {
			iYear = Integer.parseInt(ss);
		} catch (NumberFormatException e) {
			iYear = 0;
		}

		// A parse failure becomes 0, so it is rejected together with out-of-range years.
		if ((iYear < -4713) || (iYear > 9999) || (iYear == 0)) {
			Toast.makeText(InputDlg.this, "求测人生年在公元前4713 到 9999年之间，并且没有公元0年。比如公元前120，就输入 -120 ", Toast.LENGTH_LONG)
					.show();
			return false;
		}
		// Years before the common era are shifted by one so the stored scale has no gap: -1 is
		// stored as 0 and -120 as -119. onCreate subtracts one again for values at or below 0.
		m_qmin.iShengNian = iYear < 0 ? iYear + 1 : iYear;

		dst = EdtName.getText().toString().trim();
		if (dst.length() == 0) {
			Toast.makeText(InputDlg.this, "姓名不能为空", Toast.LENGTH_LONG).show();
			return false;
		} else
			dst.getChars(0, dst.length(), m_qmin.name, 0);

		dst = EdtEvent.getText().toString().trim();
		if (dst.length() == 0) {
			Toast.makeText(InputDlg.this, "占问事宜不能为空", Toast.LENGTH_LONG).show();
			return false;
		} else
			dst.getChars(0, dst.length(), m_qmin.event, 0);

		// A typed year overrides the year spinner, which allows years outside 1900..2200.
		ss = EdtInYear.getText().toString();
		if (ss.length() == 0) {
			// SpnY positions 0..300 are 1900..2200, and position 301 is the blank entry. Anything
			// that maps outside 1900..2200, that is the blank entry, is stored as 2100.
			iYear = SpnY.getSelectedItemPosition() + 1900;
			if (iYear < 1900 || iYear > 2200)
				iYear = 2100;
			m_qmin.date[0] = (short) iYear;
		} else {
			try {
				iYear = Integer.parseInt(ss);
			} catch (NumberFormatException e) {
				iYear = 0;
			}
			if ((iYear < -4713) || (iYear > 9999) || (iYear == 0)) {
				Toast.makeText(
						InputDlg.this,
						"输入年份在公元前4713 到 9999年之间，并且没有公元0年。比如公元前120，就输入 -120 ",
						Toast.LENGTH_LONG).show();
				return false;
			}
			m_qmin.date[0] = (short) (iYear < 0 ? iYear + 1 : iYear);
		}

		// Month and day spinners start at 1, so their positions are shifted; hour and minute
		// positions equal their values (0..23 and 0..59).
		m_qmin.date[1] = (short) (SpnM.getSelectedItemPosition() + 1);
		m_qmin.date[2] = (short) (SpnD.getSelectedItemPosition() + 1);
		m_qmin.date[3] = (short) (SpnH.getSelectedItemPosition());
		m_qmin.date[4] = (short) (SpnMinute.getSelectedItemPosition());

		m_qmin.nlorgl = RdoNong.isChecked(); // 取得农历阳历
		m_qmin.nlrun = ChkRun.isChecked(); // 取得闰月输入

		// Province 0 is the default entry with no city list; its fixed 120 and 30 match what
		// ShengToShi stores for it.
		m_qmin.sheng = (short) SpnSheng.getSelectedItemPosition();
		m_qmin.shi = (short) SpnShi.getSelectedItemPosition();
		i = m_qmin.shi;
		if (m_qmin.sheng == 0) {
			m_qmin.jingdu = 120; // 默认值
			m_qmin.weidu = 30; // 默认值
		} else {
			m_qmin.jingdu = m_jing[i];
			m_qmin.weidu = m_wei[i];
		}

		// Stores the place label as "province-city", built from the displayed spinner texts.
		ss = (String) SpnSheng.getItemAtPosition(SpnSheng
				.getSelectedItemPosition());
		ss += "-";
		ss += (String) SpnShi.getItemAtPosition(SpnShi
				.getSelectedItemPosition());
		ss = ss.trim();
		ss.getChars(0, ss.length(), m_qmin.diname, 0);

		m_iClass = SpnClassName.getSelectedItemPosition();
		ss = (String) SpnClassName.getItemAtPosition(SpnClassName
				.getSelectedItemPosition());
		ss.getChars(0, ss.length(), m_qmin.className, 0);

		// Style positions 0..7 are stored as they are; position 8, the last entry, is stored as
		// 100 together with the chosen ju.
		m_qmin.sel = (byte) SpniStyle.getSelectedItemPosition();

		i = SpnCusJu.getSelectedItemPosition();
		if (m_qmin.sel == 8) {
			// CusJu positions 0, 10 and 20 are blank separator rows, so any multiple of 10 means
			// no ju was picked. For example, position 13 passes and is stored as cusJu 13.
			if ((i % 10) == 0) {
				Toast.makeText(InputDlg.this, "请选择一个局！", Toast.LENGTH_LONG)
						.show();
				return false;
			}
			m_qmin.sel = 100;
			m_qmin.cusJu = (byte) i;
		} else
			m_qmin.cusJu = 0;

		// Packs two choices into one int, with the ZhuanFei position in the low byte and the Ju
		// position from bit 8 up. ZhuanFei 1 and Ju 2 give 1 | (2 << 8) = 513; onCreate unpacks
		// them with & 0xff and >> 8.
		m_qmin.iSet = (SpnZhuanFei.getSelectedItemPosition() | (SpnJu
				.getSelectedItemPosition() << 8));

		return true;
	}

	/**
	 * Applies the "uisize" preference to the labels, edit fields, radio buttons, check box and
	 * buttons. The widget fields must already be found when this runs.
	 */
	private void UiSetTextSize() {
		int tsize;
		SharedPreferences setting = getSharedPreferences("xa_qimen",
				MODE_PRIVATE);
		m_iTextSize = 0;
		tsize = setting.getInt("uisize", 5);
		// 5 is the stored default and keeps the layout sizes, leaving m_iTextSize at 0.
		if (tsize == 5)
			return;

		m_iTextSize = tsize;
		TextView TextViewName, TextViewClass;
		TextView TextViewEvent, TextViewKeTime;
		TextView TextViewAddress, TextViewPanShi;
		TextView TextViewShengNian, TextViewInYear;

		TextViewName = (TextView) findViewById(R.id.TextViewName);
		TextViewClass = (TextView) findViewById(R.id.TextViewClass);
		TextViewEvent = (TextView) findViewById(R.id.TextViewEvent);
		TextViewKeTime = (TextView) findViewById(R.id.TextViewKeTime);
		TextViewAddress = (TextView) findViewById(R.id.TextViewAddress);
		TextViewPanShi = (TextView) findViewById(R.id.TextViewPanShi);
		TextViewShengNian = (TextView) findViewById(R.id.TextViewShengNian);
		TextViewInYear = (TextView) findViewById(R.id.TextViewInYear);

		TextViewName.setTextSize(tsize);
		TextViewClass.setTextSize(tsize);
		TextViewEvent.setTextSize(tsize);
		TextViewKeTime.setTextSize(tsize);
		TextViewAddress.setTextSize(tsize);
		TextViewPanShi.setTextSize(tsize);
		TextViewShengNian.setTextSize(tsize);
		TextViewInYear.setTextSize(tsize);

		EdtInYear.setTextSize(tsize);
		EdtShengNian.setTextSize(tsize);
		EdtName.setTextSize(tsize);
		EdtEvent.setTextSize(tsize);

		RdoGong.setTextSize(tsize);
		RdoNong.setTextSize(tsize);
		ChkRun.setTextSize(tsize);

		BtoPai.setTextSize(tsize);
		BtoNow.setTextSize(tsize);
		BtoCancel.setTextSize(tsize);
		return;
	}

	/**
	 * The three checks are independent ifs compared by reference, so one click matches at most one
	 * button.
	 */
	@Override
	public void onClick(View v) {
		if (v == BtoCancel) {
			setResult(RESULT_CANCELED, getIntent());
			this.finish();
		}
		if (v == BtoNow) {
			// Date's getters map directly onto spinner positions. getYear counts years since 1900,
			// matching SpnY's start; getMonth is 0-based like SpnM; getDate is 1-based, hence the
			// minus one; hours and minutes equal their positions.
			Date dt = new Date();
			RdoGong.setChecked(true);// 选择公历，不选择农历
			ChkRun.setChecked(false);
			SpnY.setSelection(dt.getYear());
			SpnM.setSelection(dt.getMonth());
			SpnD.setSelection(dt.getDate() - 1);
			SpnH.setSelection(dt.getHours());
			SpnMinute.setSelection(dt.getMinutes());
			// Clearing the typed year makes GetInputData take the year from SpnY.
			EdtInYear.setText("");
		}
		if (v == BtoPai) {
			if (GetInputData()) {
				// Reuses the launching intent and adds the category index; the rest of the input
				// travels through the shared m_qmin.
				Intent intent = getIntent();
				Bundle data = new Bundle();
				data.putInt("className", m_iClass);
				intent.putExtras(data);

				setResult(main.Ret_Pai, intent);
				this.finish();
			}
		}
	}

	/**
	 * Rebuilds the city list so that index k of m_jing and m_wei holds the coordinates of city k.
	 * The argument is replaced by SpnSheng's selected position.
	 */
	public void ShengToShi(int iSheng) {
		int i, j, id, ic;
		int iJing;
		String s1;
		ArrayAdapter<String> adapter;
		String array[];
		MySpinnerAdapter Adapter;
		id = 0;
		iJing = -1;
		iSheng = SpnSheng.getSelectedItemPosition();
		if (iSheng == 0) {
			array = new String[] { Global.DiName[0] };
			Adapter = new MySpinnerAdapter(InputDlg.this,
					android.R.layout.simple_spinner_item, array);
			Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Adapter.g_iTextSize = m_iTextSize;

			SpnShi.setAdapter(Adapter);
			SpnShi.setSelection(0);
			m_jing[0] = 120;
			m_wei[0] = 30;
			return;
		}

		// Provinces 1..34 each map to one string resource that holds that province's city list.
		switch (iSheng) {
		case 1:
			id = R.string.id1;
			break;
		case 2:
			id = R.string.id2;
			break;
		case 3:
			id = R.string.id3;
			break;
		case 4:
			id = R.string.id4;
			break;
		case 5:
			id = R.string.id5;
			break;
		case 6:
			id = R.string.id6;
			break;
		case 7:
			id = R.string.id7;
			break;
		case 8:
			id = R.string.id8;
			break;
		case 9:
			id = R.string.id9;
			break;
		case 10:
			id = R.string.id10;
			break;
		case 11:
			id = R.string.id11;
			break;
		case 12:
			id = R.string.id12;
			break;
		case 13:
			id = R.string.id13;
			break;
		case 14:
			id = R.string.id14;
			break;
		case 15:
			id = R.string.id15;
			break;
		case 16:
			id = R.string.id16;
			break;
		case 17:
			id = R.string.id17;
			break;
		case 18:
			id = R.string.id18;
			break;
		case 19:
			id = R.string.id19;
			break;
		case 20:
			id = R.string.id20;
			break;
		case 21:
			id = R.string.id21;
			break;
		case 22:
			id = R.string.id22;
			break;
		case 23:
			id = R.string.id23;
			break;
		case 24:
			id = R.string.id24;
			break;
		case 25:
			id = R.string.id25;
			break;
		case 26:
			id = R.string.id26;
			break;
		case 27:
			id = R.string.id27;
			break;
		case 28:
			id = R.string.id28;
			break;
		case 29:
			id = R.string.id29;
			break;
		case 30:
			id = R.string.id30;
			break;
		case 31:
			id = R.string.id31;
			break;
		case 32:
			id = R.string.id32;
			break;
		case 33:
			id = R.string.id33;
			break;
		case 34:
			id = R.string.id34;
			break;
		}
		s1 = getResources().getString(id);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 每项格式: 名称=经度度:分*纬度度:分-
		for (j = 0, i = 0; i < s1.length(); i++) {
			char c;
			int ee;
			c = s1.charAt(i);
			if (c == '-') {
				String ss = s1.substring(j, i);
				j = i + 1;
				ee = ss.indexOf("=");
				// Entries with no '=' or an empty name are skipped without taking a slot, which
				// keeps iJing aligned with adapter positions.
				if (ee <= 0)
					continue;
				adapter.add(ss.substring(0, ee));
				// iJing starts at -1, so the first accepted city lands at index 0, the same as its
				// spinner position.
				iJing++;
				ss = ss.substring(ee + 1);
				ee = ss.indexOf(":");
				ic = ss.indexOf("*");
				String s2 = ss.substring(0, ee);
				// Each value is degrees plus minutes over 60. An entry "X=116:28*39:54-" gives
				// longitude 116 + 28/60 ≈ 116.467 and latitude 39 + 54/60 = 39.9.
				m_jing[iJing] = Integer.parseInt(s2);
				s2 = ss.substring(ee + 1, ic);
				m_jing[iJing] += Integer.parseInt(s2) / 60.0;
				ss = ss.substring(ic + 1);
				ee = ss.indexOf(":");
				// The latitude runs to the end of the entry because the substring already cut off
				// the '-'.
				ic = ss.length();
				s2 = ss.substring(0, ee);
				m_wei[iJing] = Integer.parseInt(s2);
				s2 = ss.substring(ee + 1, ic);
				m_wei[iJing] += Integer.parseInt(s2) / 60.0;
			}
		}
		i = adapter.getCount();

		// Copies the parsed names into a plain array because MySpinnerAdapter is built from one.
		array = new String[i];
		for (j = 0; j < i; j++) {
			array[j] = adapter.getItem(j);
		}
		Adapter = new MySpinnerAdapter(InputDlg.this,
				android.R.layout.simple_spinner_item, array);
		Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Adapter.g_iTextSize = m_iTextSize;
		SpnShi.setAdapter(Adapter);
		// The first selection, which comes from restoring the saved province, keeps the saved
		// city; any later province change starts at the first city.
		if (m_selCount > 1)
			SpnShi.setSelection(0);
		else
			SpnShi.setSelection(m_qmin.shi);

		return;
	}

	/**
	 * Builds the widgets, then restores m_qmin into them. The province listener is attached last,
	 * so ShengToShi runs from the spinner's selection callback and not during the restore.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String dst;
		String formats = "%d年";
		String formatm = "　%d月";
		String formatd = "　%d日";
		String formath = "%d时";
		String formati = "　%d分";

		super.onCreate(savedInstanceState);
		setContentView(R.layout.input);
		m_qmin = main.m_qmin;

		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// The launching intent is expected to carry "className" in its extras.
		m_iClass = data.getInt("className");

		BtoPai = (Button) findViewById(R.id.BtoPai);
		BtoPai.setOnClickListener(this);
		BtoCancel = (Button) findViewById(R.id.BtoCancel);
		BtoCancel.setOnClickListener(this);
		BtoNow = (Button) findViewById(R.id.BtoNow);
		BtoNow.setOnClickListener(this);
		SpnY = (Spinner) findViewById(R.id.SpnY);
		SpnM = (Spinner) findViewById(R.id.SpnM);
		SpnD = (Spinner) findViewById(R.id.SpnD);
		SpnH = (Spinner) findViewById(R.id.SpnH);
		SpnMinute = (Spinner) findViewById(R.id.SpnMin);
		SpnCusJu = (Spinner) findViewById(R.id.SpnCusJu);
		SpnClassName = (Spinner) findViewById(R.id.SpnClassName);
		SpnSheng = (Spinner) findViewById(R.id.SpnSheng);
		SpnShi = (Spinner) findViewById(R.id.SpnShi);
		SpniStyle = (Spinner) findViewById(R.id.SpniStyle);
		SpnZhuanFei = (Spinner) findViewById(R.id.SpnZhuanFei);
		SpnJu = (Spinner) findViewById(R.id.SpnJu);
		RdoGong = (RadioButton) findViewById(R.id.RdoGongLi);
		RdoNong = (RadioButton) findViewById(R.id.RdoNongLi);
		ChkRun = (CheckBox) findViewById(R.id.ChkRun);
		EdtName = (EditText) findViewById(R.id.EdtName);
		EdtEvent = (EditText) findViewById(R.id.EdtEvent);
		EdtShengNian = (EditText) findViewById(R.id.EdtShengNian);
		EdtInYear = (EditText) findViewById(R.id.EdtInYear);

		// Must follow the findViewById calls above, since it sizes those fields, and must come
		// before the adapters, which copy m_iTextSize.
		UiSetTextSize();

		// Holds 301 years, 1900..2200, plus one blank entry at position 301 that is used when the
		// year is typed.
		String array[] = new String[302];
		String arrm[] = new String[12];
		String arrd[] = new String[31];
		String arrh[] = new String[24];
		String arri[] = new String[60];
		String arrSheng[] = new String[35];

		int i;
		// One loop fills every list, and each list takes only as many values of i as it needs.
		for (i = 1; i <= 301; i++) {
			array[i - 1] = String.format(formats, 1899 + i);
			if (i <= 12) {
				dst = String.format(formatm, i);
				// Single digits get a leading space so they line up with two-digit entries. Hour
				// and minute show i - 1, so their limit is i <= 10.
				if (i < 10) {
					dst = " " + dst;
				}
				arrm[i - 1] = dst;
			}
			if (i <= 31) {
				dst = String.format(formatd, i);
				if (i < 10) {
					dst = " " + dst;
				}
				arrd[i - 1] = dst;
			}
			if (i <= 24) {
				dst = String.format(formath, i - 1);
				if (i <= 10) {
					dst = " " + dst;
				}

				// 小时对应的地支
				int ii = ((i - 1) % 2 == 1) ? (((i - 1) + 1) % 24) : (i - 1);
				ii = (ii / 2 + 1) % 12;
				dst = dst + Global.Dizhi[ii];

				arrh[i - 1] = dst;
			}
			if (i <= 60) {
				dst = String.format(formati, i - 1);
				if (i <= 10) {
					dst = " " + dst;
				}
				arri[i - 1] = dst;
			}
			if (i <= 35) {
				arrSheng[i - 1] = Global.DiName[i - 1];
			}
		}
		// After the loop i is 302, so this fills the last slot, 301.
		array[i - 1] = "  ";

		MySpinnerAdapter adapter = new MySpinnerAdapter(InputDlg.this,
				android.R.layout.simple_spinner_item, array);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnY.setAdapter(adapter);
		adapter = new MySpinnerAdapter(InputDlg.this,
				android.R.layout.simple_spinner_item, arrm);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnM.setAdapter(adapter);
		adapter = new MySpinnerAdapter(InputDlg.this,
				android.R.layout.simple_spinner_item, arrd);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnD.setAdapter(adapter);
		adapter = new MySpinnerAdapter(InputDlg.this,
				android.R.layout.simple_spinner_item, arrh);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnH.setAdapter(adapter);
		adapter = new MySpinnerAdapter(InputDlg.this,
				android.R.layout.simple_spinner_item, arri);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnMinute.setAdapter(adapter);
		adapter = new MySpinnerAdapter(InputDlg.this,
				android.R.layout.simple_spinner_item, arrSheng);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnSheng.setAdapter(adapter);

		String arrClassName[] = { "财运", "疾病", "天气", "婚姻", "出行", "行人", "股票", "彩票",
				"开业", "终身", "住宅", "生意", "考学", "求职", "事业", "临时保存" };
		adapter = new MySpinnerAdapter(InputDlg.this,
				android.R.layout.simple_spinner_item, arrClassName);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnClassName.setAdapter(adapter);

		String arrStyle[] = { "时家奇门 ", "日家奇门", "月家奇门", "年家奇门",
				"飞宫小奇门", "阴盘时家奇门", "阴盘刻家奇门", "刻家奇门", "手工定局" };
		adapter = new MySpinnerAdapter(InputDlg.this,
				android.R.layout.simple_spinner_item, arrStyle);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		// Draws the style spinner in opaque red (ARGB).
		adapter.g_iColor = 0xffff0000;
		SpniStyle.setAdapter(adapter);

		String arrCusJu[] = { "　　　　", "阴遁一局", "阴遁二局", "阴遁三局", "阴遁四局",
				"阴遁五局", "阴遁六局", "阴遁七局", "阴遁八局", "阴遁九局", "　　　　", "阳遁一局",
				"阳遁二局", "阳遁三局", "阳遁四局", "阳遁五局", "阳遁六局", "阳遁七局", "阳遁八局",
				"阳遁九局", "　　　　 " };
		adapter = new MySpinnerAdapter(InputDlg.this,
				android.R.layout.simple_spinner_item, arrCusJu);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnCusJu.setAdapter(adapter);

		String arrZhuanFei[] = { "转盘", "飞宫" };
		adapter = new MySpinnerAdapter(InputDlg.this,
				android.R.layout.simple_spinner_item, arrZhuanFei);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnZhuanFei.setAdapter(adapter);

		String arrPaiJu[] = { "拆补法", "置闰法", "茅山法" };
		adapter = new MySpinnerAdapter(InputDlg.this,
				android.R.layout.simple_spinner_item, arrPaiJu);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnJu.setAdapter(adapter);

		int nY = m_qmin.iShengNian;
		// Reverses the shift made in GetInputData, so a stored 0 shows as -1.
		nY = (nY <= 0 ? nY - 1 : nY);
		dst = String.format("%d", nY);
		EdtShengNian.setText(dst);

		// A year outside the spinner range shows in the text field, with the spinner on its blank
		// last entry.
		if (m_qmin.date[0] < 1900 || m_qmin.date[0] > 2200) {
			nY = m_qmin.date[0];
			nY = (nY <= 0 ? nY - 1 : nY);
			EdtInYear.setText(String.valueOf(nY));
			SpnY.setSelection(SpnY.getCount() - 1);
		} else {
			SpnY.setSelection(m_qmin.date[0] - 1900);
			EdtInYear.setText("");
		}

		SpnM.setSelection(m_qmin.date[1] - 1);
		SpnD.setSelection(m_qmin.date[2] - 1);
		SpnH.setSelection(m_qmin.date[3]);
		SpnMinute.setSelection(m_qmin.date[4]);

		if (m_qmin.nlorgl)
			RdoNong.setChecked(true);
		else
			RdoGong.setChecked(true);

		ChkRun.setChecked(m_qmin.nlrun);

		// trim also strips the zero chars that pad the buffers, because it removes every leading
		// and trailing char at or below a space.
		String ss = String.valueOf(m_qmin.name);
		EdtName.setText(ss.trim());

		// SpnShi has no adapter until ShengToShi runs from the listener set below.
		SpnSheng.setSelection(m_qmin.sheng);
		ss = String.valueOf(m_qmin.event);
		EdtEvent.setText(ss.trim());
		SpnClassName.setSelection(m_iClass);

		int iStyle;
		iStyle = m_qmin.sel;
		// Reverses the mapping in GetInputData: a stored 100 is the manual position 8.
		if (iStyle == 100)
			iStyle = 8;

		SpniStyle.setSelection(iStyle);
		// Only the manual style keeps a ju; every other style shows the blank row.
		if (iStyle != 8)
			SpnCusJu.setSelection(0);
		else
			SpnCusJu.setSelection(m_qmin.cusJu);

		SpnZhuanFei.setSelection(m_qmin.iSet & 0xff);
		SpnJu.setSelection((m_qmin.iSet >> 8) & 0xff);

		SpnSheng.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// The count is raised before ShengToShi runs, so its first call sees 1 and
				// restores the saved city.
				m_selCount++;
				ShengToShi(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
