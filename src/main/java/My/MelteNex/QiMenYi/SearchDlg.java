/*
 * Edits a filter for stored records and runs it. onCreate unpacks a TSearchData and a category
 * position from the launching intent into spinners, text fields and check boxes. GetInputSearch
 * reverses that mapping, checks the year range, and writes the widgets back into the same m_search
 * object. The search button runs main.m_openData.SearchData with that filter and returns the
 * filter, the category position and the matching ids under DataRecordDlg.Ret_Search; Close returns
 * RESULT_CANCELED instead.
 */
package My.MelteNex.QiMenYi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class SearchDlg extends  Activity implements android.view.View.OnClickListener
{
	private EditText EdtStart;
	private EditText EdtEnd;
	private EditText EdtName;
	private Spinner SpnSex;
	private Spinner SpnSheng;
	private Spinner SpnClass;	
	private CheckBox ChkClass;
	private CheckBox ChkName;
	private Button BtoAll;
	private Button BtoSearch;
	private Button BtoClose;
	/**
	 * Selected position in the category spinner; read from the intent, and refreshed from the
	 * spinner on each accepted search.
	 */
	private int m_iClass=0;
	/**
	 * Receives matching record ids from SearchData; the slot after the last match is set to -2 as
	 * an end marker before the array is returned.
	 */
	private int[] m_id = new int[501];
	private TSearchData m_search = new TSearchData();
	/**
	 * Text size handed to the spinner adapters; stays 0 when the saved size is the default 5.
	 */
	private int m_iTextSize=0;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.search);
		m_search = (TSearchData) getIntent().getSerializableExtra("TSearchData");
		m_iClass = getIntent().getExtras().getInt("classInd");

		BtoAll = (Button) findViewById(R.id.BtoAll);
		BtoSearch = (Button) findViewById(R.id.BtoSearchData);
		BtoClose = (Button) findViewById(R.id.BtoClose);
		BtoAll.setOnClickListener(this);		
		BtoSearch.setOnClickListener(this);
		BtoClose.setOnClickListener(this);				
		
		SpnSex = (Spinner) findViewById(R.id.SpnSex);
		SpnSheng = (Spinner) findViewById(R.id.SpnShengFen);
		SpnClass = (Spinner) findViewById(R.id.SpnClassBie);
		EdtStart = (EditText) findViewById(R.id.EdtStartY);
		EdtEnd = (EditText) findViewById(R.id.EdtEndY);
		EdtName = (EditText) findViewById(R.id.EdtNameS);
		ChkClass = (CheckBox) findViewById(R.id.ChkClass);
		ChkName = (CheckBox) findViewById(R.id.ChkName);
		
		// Must run after the widgets are looked up, since it resizes them, and before the adapters
		// are built, since it sets m_iTextSize for them.
		UiSetTextSize();
		
		String[] items_c = {"不用此项","财运","疾病","天气","婚姻","出行","行人","股票","彩票","开业","终身","住宅","生意","考学","求职","事业","临时保存"};
		MySpinnerAdapter aspn_class = new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,items_c);
		aspn_class.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		aspn_class.g_iTextSize = m_iTextSize;
		SpnClass.setAdapter(aspn_class);
          
		ArrayAdapter<String> aspn = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		aspn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		aspn.add("不用此项");
		aspn.add("男");
		aspn.add("女");
		SpnSex.setAdapter(aspn);
		String[] items = new String[36];
		items[0] = "不用此项";
		for(int i=0;i<35;i++) items[i+1] = Global.DiName[i];
		MySpinnerAdapter a_spn = new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,items);
		a_spn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		a_spn.g_iTextSize = m_iTextSize;
		SpnSheng.setAdapter(a_spn); 
		// Filter to spinner positions: no sex filter is 0, sex true is 1, sex false is 2; province
		// index -1 selects position 0, and index n selects n+1.
		int sexind = m_search.Bsex ? ( m_search.sex ? 1 : 2 ) : 0;
		SpnSex.setSelection(sexind);
		SpnSheng.setSelection(m_search.sheng+1);
		if(m_search.Bdate)
		{
			// Years at or below zero are shown one lower, e.g. stored 0 shows as -1 and stored -3
			// as -4.
			int zy = m_search.y1; if( zy <= 0) zy--;
			String sy = String.format("%d",zy);
		    EdtStart.setText(sy);
		    zy = m_search.y2;  if( zy <= 0) zy--;
		    sy = String.format("%d",zy);	
		    EdtEnd.setText(sy);				
		}
		else { EdtStart.setText(""); EdtEnd.setText(""); }
		if( m_search.Iname == 0) EdtName.setText("");
		else
		{
			// Iname 1 leaves the box unchecked; any other non-zero value checks it.
			ChkName.setChecked(m_search.Iname != 1);
			EdtName.setText(String.valueOf(m_search.name).trim());	
		}
		// Both branches select the passed category position; only a non-zero Icname restores the
		// check box, again unchecked for 1.
		if( m_search.Icname == 0) 
		{
			SpnClass.setSelection(m_iClass);
		}
		else
		{
			ChkClass.setChecked(m_search.Icname != 1);
			SpnClass.setSelection(m_iClass);
		}
	}
	
	private boolean GetInputSearch()
	{
		// Reverse of the mapping in onCreate: position 0 turns a filter off (-1 for province, Bsex
		// false), and sex position 1 sets sex true.
		if(SpnSheng.getSelectedItemPosition() == 0) m_search.sheng = -1;
		else  m_search.sheng = (short) (SpnSheng.getSelectedItemPosition()-1); 
		if(SpnSex.getSelectedItemPosition() == 0) m_search.Bsex = false;
		else { m_search.Bsex = true; m_search.sex = SpnSex.getSelectedItemPosition() == 1;}
		
		// An empty start or end field turns the year filter off rather than failing.
		if(EdtStart.getText().toString().trim().length()==0 || EdtEnd.getText().toString().trim().length()==0)
			m_search.Bdate = false;
		else
		{
			m_search.Bdate = true;
			short y1, y2;
			// Text that is not a number, or too large, reads as 0, which the range check below rejects.
			try {
				y1 = Short.parseShort(EdtStart.getText().toString().trim(), 10);
				y2 = Short.parseShort(EdtEnd.getText().toString().trim(), 10);
			} catch (NumberFormatException e) { y1 = y2 = 0; }
			// Returning false keeps the dialog open, though m_search may already hold the new
			// province, sex and Bdate values.
			if( y1 < 1800 || y1 > 2100 || y2 < 1800 || y2 > 2100) 
			{
				Toast.makeText(this, "年份必须在1800到2100年之间",Toast.LENGTH_LONG).show();
				return false;
			}
			if( y1 > y2) 
			{
				Toast.makeText(this, "结束年必须大于或等于起始年",Toast.LENGTH_LONG).show();
				return false;
			}
			if( y1 < 0) y1++; if( y2 < 0) y2++;
			m_search.y1 = y1; m_search.y2 = y2;			
		}
		
	    String sname = EdtName.getText().toString().trim();
	    if( sname.length() == 0) m_search.Iname = 0;
	    else
	    {
	    	// Name flag: 0 no name, 1 name with box unchecked, 2 checked. The first six chars are
	    	// zeroed before the trimmed text is copied in, so a shorter name keeps no leftovers
	    	// from a longer one.
	    	m_search.Iname = (byte) (ChkName.isChecked() ? 2 : 1) ;
	    	for(int i=0;i<6;i++) m_search.name[i] = 0;
	    	sname.getChars(0, sname.length(), m_search.name, 0);
	    }
	    
	    if(SpnClass.getSelectedItemPosition() == 0) m_search.Icname = 0;
	    else
	    {
	    	String my_s = (String) SpnClass.getItemAtPosition(SpnClass.getSelectedItemPosition());
	    	// The category text itself is stored, not its position, with the first seven chars
	    	// zeroed first; the flag follows the same 0/1/2 rule as the name.
	    	m_search.Icname = (byte) (ChkClass.isChecked() ? 2 : 1);
	    	for(int i=0;i<7;i++) m_search.cname[i] = 0;
	    	my_s.getChars(0, my_s.length(), m_search.cname, 0);
	    }		
	    m_iClass = SpnClass.getSelectedItemPosition();
	    
	    m_search.Ievent = 0;
	    
	    return true;
	}
	
	private void UiSetTextSize()
	{
	    SharedPreferences settings = getSharedPreferences("xa_qimen", MODE_PRIVATE);
	    int i = 0;
	    m_iTextSize = 0;
		// 5 is both the default and the value that keeps the layout's own sizes.
		i = settings.getInt("uisize", 5);
		if(i != 5)
		{
			m_iTextSize = i;
			TextView tex_sex_s = (TextView) findViewById(R.id.TextViewSex);
			TextView tex_sheng_s = (TextView) findViewById(R.id.TextViewSheng);
			TextView tex_start_y_s = (TextView) findViewById(R.id.TextViewStartY);
			TextView tex_to_y_s = (TextView) findViewById(R.id.TextViewToY);
			TextView tex_class_s = (TextView) findViewById(R.id.TextViewClass2);
			TextView tex_name_s = (TextView) findViewById(R.id.TextViewName2);
			
			tex_sex_s.setTextSize(i);
			tex_sheng_s.setTextSize(i);
			tex_start_y_s.setTextSize(i);
			tex_to_y_s.setTextSize(i);
			tex_class_s.setTextSize(i);
			tex_name_s.setTextSize(i);
			EdtStart.setTextSize(i);
			EdtEnd.setTextSize(i);
			EdtName.setTextSize(i);
			ChkClass.setTextSize(i);
			ChkName.setTextSize(i);
			BtoAll.setTextSize(i);
			BtoSearch.setTextSize(i);
			BtoClose.setTextSize(i);
		}		
	}
	
	@Override
	public void onClick(View view) 
	{
		// Close hands back the launching intent as it is, with RESULT_CANCELED.
		if( view == BtoClose) { setResult(RESULT_CANCELED, getIntent());  finish();  }
		if( view == BtoAll)
		{
			// Only the widgets are cleared here; m_search changes only when search is pressed.
			SpnSex.setSelection(0);
			SpnSheng.setSelection(0);
			EdtStart.setText("");
			EdtEnd.setText("");
			SpnClass.setSelection(0);
			ChkClass.setChecked(false);
			EdtName.setText("");
			ChkName.setChecked(false);
			Toast.makeText(this, "已经设定查找条件，点击”查找案例“按钮可以显示全部案例！", Toast.LENGTH_LONG).show();
		}
		if( view == BtoSearch)
		{
			// With no records the search isn't run and the dialog stays open.
			if(main.m_openData.GetRecordCount() == 0)
			{
				Toast.makeText(this, "没有记录，无从查找。", Toast.LENGTH_LONG).show();
				return;
			}
			if(this.GetInputSearch())
			{
				// nc is the number of ids written into m_id.
				int nc = main.m_openData.SearchData(m_search, m_id);
				m_id[nc] = -2;
				// With no matches the dialog stays open for another attempt.
				if(nc == 0) Toast.makeText(this, "没有找到符合条件的案例。", Toast.LENGTH_LONG).show();
				else
				{
					Toast.makeText(this, String.format("共找到%d条记录！",nc), Toast.LENGTH_LONG).show();
					// Results go back in the launching intent, so its extras now carry the updated
					// filter, category position and id list.
					Intent mintent = getIntent();
		            Bundle mBundle = new Bundle();
		            mBundle.putSerializable("TSearchData",m_search);
		            mBundle.putInt("classInd", m_iClass);
		            mBundle.putIntArray("getId", m_id);
		            mintent.putExtras(mBundle);
		            this.setResult(DataRecordDlg.Ret_Search, mintent);
					finish();
				}
			}
		}
	}

}
