/*
 * Custom View that draws the main screen: a grey background, a five-cell menu bar at the top, a
 * centred logo with a slogan until a chart exists, and after that the chart itself, drawn by
 * main.m_qiMen. Touches in the menu bar switch the layout or start the input, comment, record and
 * options screens. Once a chart exists, touches also go to main.m_qiMen for hint lookups, and taps
 * inside its date rectangle shift the chart's time and recompute it through ChangePaiPan.
 * Size-dependent values are computed on the first draw and stored in Global, and the view reads
 * and writes main's static fields throughout.
 */
package My.MelteNex.QiMenYi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.FileOutputStream;

public class QiMenPic extends View {
	private static final String[] MyMenuName = { "分析", "新建", "评语", "案例", "菜单" };

	/**
	 * Index of the menu cell last touched, or -1 for a touch outside the bar.
	 */
	public int					  m_menuId	  = -1;
	/**
	 * Set once GetMyMenuFont has fitted m_iFont and m_iFontBk, so the fitting loops run only on
	 * the first draw.
	 */
	private boolean				m_bFont;
	private int					m_iFont;
	private int					m_iFontBk;
	private int					m_hei;

	private int					m_wid;

	private Context				m_context;
	float						m_x, m_y;
	/**
	 * Because this field is static, the scale from the 480x725 reference is computed by the first
	 * draw and then kept for every later instance.
	 */
	public static boolean 		m_calSize = true;
	private Bitmap				m_bkBmp;
	private Rect				m_bkRect	= new Rect();
	/**
	 * Cleared after the first chart draw, so the logo and slogan stop being drawn from then on.
	 */
	private boolean				m_bBack;
	private MYiDateEx			m_yi		= new MYiDateEx();

	public QiMenPic(Context context) {
		super(context);

		m_context = context;
		m_bFont = false;
		m_iFont = 18;
		m_bkBmp = ((BitmapDrawable) context.getResources().getDrawable(
		        R.drawable.yi)).getBitmap();
		m_bkRect.left = 1;
		m_bkRect.right = m_bkBmp.getWidth();
		m_bkRect.top = 1;
		m_bkRect.bottom = m_bkBmp.getHeight();
		m_bBack = true;

		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	/**
	 * tagId is the quarter of the date rectangle that was tapped, from 0 to 3: even values move
	 * back and odd values move forward, while 0 and 1 take the mode's large step and 2 and 3 its
	 * small step. The new time is written into main.m_qmin and the chart is run again; on success
	 * the comment file is reset to a prompt and m_selMingId to -1, so the next comment is not tied
	 * to a stored record.
	 */
	private void ChangePaiPan(int tagId) {
		short[] date5 = new short[5];
		int iJia;
		double dDays;

		if (tagId % 2 == 0) {
			iJia = -1;
		} else {
			iJia = 1;
		}

		main.m_qiMen.GetGongDate(date5);

		dDays = m_yi.Cal2Julian(date5);

		// Steps per mode: 0, 1, 4 and 5 move one day or two hours (1/12 day); 6 and 7 move two
		// hours or ten minutes (1/144 day); 2 and 3 change the year or month field directly. Any
		// other mode only gets the ten-second shift.
		switch (main.m_qiMen.GetQiMenSel()) {
		case 0:
		case 1:
		case 4:
		case 5:
			if (tagId < 2) {
				dDays += iJia * 1;
			} else {
				dDays += iJia * (1.0 / 12.0);
			}
			break;

		case 2:
		case 3:
			if (tagId < 2) {
				date5[0] += iJia;
			} else {
				date5[1] += iJia;
			}
			// The month wraps across years: month 1 stepped back becomes month 12 of the previous
			// year, and month 12 stepped forward becomes month 1 of the next year.
			if (date5[1] < 1) {
				date5[1] = 12;
				--date5[0];
			}
			if (date5[1] > 12) {
				date5[1] = 1;
				++date5[0];
			}
			dDays = m_yi.Cal2Julian(date5);
			break;

		case 6:
		case 7:
			if (tagId < 2) {
				dDays += iJia * (1.0 / 12.0);
			} else {
				dDays += iJia * (1.0 / 144.0);
			}
			break;

		default:
			break;
		}
		// add ten seconds before converting back
		dDays += (10.0 / (24.0 * 60.0 * 60.0));

		m_yi.Julian2Cal(dDays, date5);

		// A shift that leaves the years -4712 to 9999 is ignored, and the current chart stays.
		if (date5[0] < -4712 || date5[0] > 9999) {
			return;
		}

		for (int i = 0; i < 5; ++i) {
			main.m_qmin.date[i] = date5[i];
		}
		main.m_qmin.nlorgl = false;
		main.m_qmin.nlrun = false;

		if (!main.m_chkSoft.ChkNumA() || !main.m_chkSoft.ChkNumB() || !main.m_chkSoft.ChkNumC()) {
			// 如果是未注册版本，不论时间如何变化，都默认是1999年
			main.m_qmin.date[0] = 1999;

			// 自排局，不能变化时间
			if (main.m_qmin.sel == 100) {
				Toast.makeText(m_context, "未注册，不能用“手工定局”起课！", Toast.LENGTH_LONG).show();
				return;
			}
		}

		// The flag is cleared before the run, so a failed run leaves nothing to draw or touch.
		main.m_panFlag = false;

		if (!main.m_qiMen.QiMenRun(main.m_qmin)) {
			Toast.makeText(m_context, main.m_qiMen.G_errmsg, Toast.LENGTH_LONG).show();
			return;
		}

		main.m_panFlag = true;
		main.m_txtShow.setText(main.m_qiMen.GetDecStr()); // 显示分析文字

		this.invalidate();

		main.m_text.isText = 0;
		main.m_selMingId = -1;

		// A failure to write the prompt is ignored, because the chart has already changed.
		try {
			FileOutputStream fop = m_context.openFileOutput("PingYu.txt",
					Context.MODE_PRIVATE);

			String str = "写上你的评语：";
			fop.write(str.getBytes());

			fop.flush();
			fop.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Grows the menu font one step at a time until the three-character sample is as wide as one
	 * cell, or its height plus 6 reaches the bar height, then steps back by one so it fits. The
	 * slogan font grows until its sample is as wide as the whole view and is not stepped back.
	 */
	private void GetMyMenuFont(Canvas canvas, Paint p) {

		Rect rect = new Rect();

		int nWidth = m_wid / MyMenuName.length;

		m_iFont = 1;
		while (true) {
			p.setTextSize(m_iFont);
			p.getTextBounds("中国家", 0, "中国家".length(), rect);
			if (rect.width() >= nWidth)
				break;
			if (rect.height() + 6 >= Global.MyMenuHei) {
				break;
			}
			++m_iFont;
		}
		--m_iFont;

		String str = "国家探索人生命运　弘扬易学文化国家";
		nWidth = m_wid;

		m_iFontBk = 1;
		while (true) {
			p.setTextSize(m_iFontBk);
			p.getTextBounds(str, 0, str.length(), rect);
			if (rect.width() >= nWidth)
				break;
			++m_iFontBk;
		}

		m_bFont = true;
		return;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		Rect rect = new Rect();

		RectF rc = new RectF();
		m_wid = this.getWidth();
		m_hei = this.getHeight();
		main.m_qiMen.m_scrWid = m_wid;
		main.m_qiMen.m_scrHei = m_hei;
		
		if (m_calSize) {
		    SharedPreferences settings = m_context.getSharedPreferences("xa_qimen", Context.MODE_PRIVATE);
		    
			// Example: a 1080x1450 view gives dPx 2.25 and dPy 2.0, so the default font is 67 and
			// the default bar height is 100; a stored "menuHei" preference overrides the bar
			// height.
			float dPx = (float) (1.0 * m_wid / 480.0);
			float dPy = (float) (1.0 * m_hei / 725.0);

			Global.G_DefFontSize = (int) (30.0f * dPx);
			Global.G_DefMenuHei = (int) (50.0f * dPy);
			
			Global.MyMenuHei = settings.getInt("menuHei", Global.G_DefMenuHei);
			Global.BkColor = Color.rgb(192, 192, 192);

			m_calSize = false;
		}

		p.setAntiAlias(true);
		p.setColor(Global.BkColor);
		p.setStyle(Paint.Style.FILL);
		Rect rcRound = new Rect(0, 0, this.getWidth(), this.getHeight());
		canvas.drawRect(rcRound, p);

		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.rgb(128, 128, 128));
		canvas.drawRect(0, 0, m_wid, Global.MyMenuHei, p);

		Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		p.setStyle(Paint.Style.FILL);
		p.setTypeface(typeface);
		p.setColor(Color.WHITE);

		if (!m_bFont) {
			GetMyMenuFont(canvas, p);
		}

		p.setTextSize(m_iFont);
		// Each cell is m_wid / 5 wide, with a corner radius of one sixth of that; a width of 1000
		// gives cells 200 wide with radius 33.
		for (int i = 0; i < MyMenuName.length; ++i) {
			int x = 0, y = 0, w = 0, h = 0;
			x = m_wid / MyMenuName.length * i;
			y = 0;
			h = Global.MyMenuHei;

			rc.left = x;
			rc.top = y;
			rc.right = x + m_wid / MyMenuName.length;
			rc.bottom = y + h;

			p.setColor(Color.BLACK);
			p.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(rc, m_wid / MyMenuName.length / 6, m_wid / MyMenuName.length / 6, p);

			// 绘制菜单
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.WHITE);

			String str = MyMenuName[i];
			p.getTextBounds(str, 0, str.length(), rect);

			w = rect.width();
			h = rect.height();

			// To centre the label, half of the cell width left over is added to the cell's left
			// edge, and the baseline sits half of the leftover bar height below the top plus the
			// text height.
			w = (m_wid / MyMenuName.length - w) / 2;
			x = w + m_wid / MyMenuName.length * i;
			y = (Global.MyMenuHei - h) / 2 + rect.height();
			canvas.drawText(MyMenuName[i], x, y, p);
		}

		if (m_bBack) {
			Rect rcDes = new Rect();
			p.setTextSize(m_iFontBk);
			p.setColor(Color.RED);
			typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
			p.setTypeface(typeface);

			String str = "探索人生命运　弘扬易学文化";

			p.getTextBounds(str, 0, str.length(), rect);

			int x = 0, y = 0;
			int w = 0, h = 0;

			// The logo is a centred square a quarter of the view width wide; the slogan is centred
			// 10 pixels below it, with y + h as its baseline.
			w = m_wid / 4;
			rcDes.left = (m_wid - w) / 2;
			rcDes.right = rcDes.left + w;
			rcDes.top = (m_hei - w) / 2;
			rcDes.bottom = rcDes.top + w;
			canvas.drawBitmap(m_bkBmp, m_bkRect, rcDes, p);

			w = rect.width();
			h = rect.height();
			x = (m_wid - w) / 2;
			y = rcDes.bottom + 10;

			canvas.drawText(str, x, y + h, p);

		}

		// Once a chart is drawn it replaces the logo, and another draw is requested straight away.
		if (main.m_qiMen != null && main.m_panFlag) {
			main.m_qiMen.Draw_CallFunction(canvas, p, m_wid, m_hei);
			m_bBack = false;
			this.invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		m_x = event.getX();
		m_y = event.getY();

		if (m_y < 0 || m_y > Global.MyMenuHei) {
			m_menuId = -1;
		} else {
			// The cell index comes from x; a width of 1000 gives cells 200 wide, so x 450 selects
			// cell 2 (the comment screen). A touch exactly on the bar's bottom edge still counts,
			// because the test above uses a strict greater-than.
			m_menuId = (int) (m_x / (m_wid / MyMenuName.length));
		}

		this.invalidate();

		switch (m_menuId) {
		case -1:
			break;

		case 0: // 分析
			((Activity) m_context).setContentView(main.layoutMain);
			break;

		case 1: // 新建
			Intent intent = new Intent(m_context, InputDlg.class);
			Bundle bundle = new Bundle();
			bundle.putInt("className", main.m_iClass);
			intent.putExtras(bundle);
			((Activity) m_context).startActivityForResult(intent, main.Ret_Pai);
			break;

		case 2: // 评语
			// The comment screen needs a chart, and it receives m_selMingId, which ChangePaiPan
			// resets to -1.
			if (main.m_panFlag) {
				Intent intentYu = new Intent(m_context, PingYu.class);
				intentYu.putExtra("mingId", main.m_selMingId);
				m_context.startActivity(intentYu);
			} else {
				Toast.makeText(m_context, "请先排一个正确的奇门盘！", Toast.LENGTH_SHORT).show();
			}
			break;

		case 3: // 案例
			Intent intentCase = new Intent(m_context, DataRecordDlg.class);
			((Activity) m_context).startActivityForResult(intentCase, main.Ret_PaiData);
			break;

		case 4: // 菜单
			((Activity) m_context).openOptionsMenu();
			break;
		}

		if (main.m_qiMen != null && main.m_panFlag) {
			// This one-element array serves as an out parameter: ClickJieBaGong sets it when the
			// hint screen should open, and its return value is stored in main.m_hintInfo before
			// that screen starts.
			boolean[] bShowHint = new boolean[1];
			main.m_hintInfo = main.m_qiMen.ClickJieBaGong(m_x, m_y, this.getWidth(), this.getHeight(), bShowHint);
			if (bShowHint[0]) {
				Intent intentHint = new Intent(m_context,ShowHintDlg.class);
				m_context.startActivity(intentHint);
			} else {
				this.invalidate();
			}
		}
		
		if (main.m_qiMen != null && main.m_panFlag) {
			// g_rcDate is compared with a y measured from 3 pixels below the menu bar, while the
			// quarter index uses the raw x divided by a quarter of the rectangle width, taken
			// modulo 4. For example, a rectangle 400 wide starting at 0 gives quarters of 100, so
			// x 250 yields n = 2, a small step back.
			float dy = (m_y - Global.MyMenuHei-3);
			if (m_x>main.m_qiMen.g_rcDate.left && m_x<main.m_qiMen.g_rcDate.right
					&& dy>main.m_qiMen.g_rcDate.top && dy<main.m_qiMen.g_rcDate.bottom) {
	    		int n = (int) (m_x/(main.m_qiMen.g_rcDate.width()/4))%4;
	    		ChangePaiPan(n);
			}
		}

		return super.onTouchEvent(event);
	}
}
