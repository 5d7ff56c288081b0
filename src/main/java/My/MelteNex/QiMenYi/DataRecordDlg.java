/*
 * Lists saved cases from main.m_openData, either every record or only the ids a search returned,
 * and keeps m_ids parallel to the rows so a row position maps back to its record number. Taps,
 * long-press deletes, searches and clear-all all act through this list. After a delete or a search
 * result, ShowList rebuilds m_items and m_ids together so rows and ids stay paired.
 */
package My.MelteNex.QiMenYi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Saved-case list. A tap returns Ret_PaiData with the record index as "selId"; clearing all cases
 * returns Ret_ClearFile. Search hands back result 1000 with the matched ids ended by -2.
 */
public class DataRecordDlg extends Activity implements View.OnClickListener
{
	/**
	 * Serves both as the request code for SearchDlg and as the result code onActivityResult waits
	 * for. SearchDlg must finish with 1000 for its ids to apply; any other result, including a
	 * cancel, leaves the list as it was.
	 */
	static final int Ret_Search=1000;		//查找对话框返回值
	private ListView	ListRec;		//案例列表
	private Button	BtoSearch;		//查找
	private Button	BtoClear;		//清空
	private Button	BtoRet;			//返回
	private ArrayList<HashMap<String,Object>> m_items=new ArrayList<HashMap<String,Object>>();
	private ArrayList<Integer> m_ids=new ArrayList<Integer>();	//每行对应的记录号
	private int[] m_getId=null;		//查找结果，-2结束；null为全部案例
	private TSearchData m_search=new TSearchData();
	private int m_iClass=0;				//查找对话框中选择的类别
	private int m_iTextSize=0;		//字体大小

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datarecord);

		ListRec=(ListView)findViewById(R.id.ListRecord);
		BtoSearch=(Button)findViewById(R.id.BtoRecSearch);
		BtoClear=(Button)findViewById(R.id.BtoRecClear);
		BtoRet=(Button)findViewById(R.id.BtoRecRet);
		BtoSearch.setOnClickListener(this);
		BtoClear.setOnClickListener(this);
		BtoRet.setOnClickListener(this);
		m_search.ZeroData();
		// Runs before ShowList so that the first adapter already gets m_iTextSize.
		UiSetTextSize();
		ShowList();

		//点击案例：打开
		ListRec.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent,View v,int pos,long id)
			{
				// The launching intent is reused as the result; selId carries the record number
				// stored in m_ids, not the row position.
				Intent it=getIntent();
				it.putExtra("selId", m_ids.get(pos).intValue());
				setResult(main.Ret_PaiData,it);
				finish();
			}
		});
		//长按案例：删除
		ListRec.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent,View v,int pos,long id)
			{
				final int selId=m_ids.get(pos).intValue();
				Confirm("确定删除案例“"+m_items.get(pos).get("name")+"”吗？",new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int which)
					{
						main.m_openData.DelData(selId);
						ShowList();
					}
				});
				// Returning true consumes the long press, so the row's tap handler does not also
				// fire.
				return true;
			}
		});
	}

	//读出未删除的案例填入列表，m_getId不为空时只列出查找到的案例
	private void ShowList()
	{
		TDataStruct data=new TDataStruct();
		ArrayList<Integer> ind=new ArrayList<Integer>();
		int i;
		// GetRecordCount opens its own handle, so it runs before the batch read takes the file.
		if (m_getId==null){
			int n=main.m_openData.GetRecordCount();
			for (i=0;i<n;i++) ind.add(i);
		}else{
			// Copying stops at the first -2 or at the array end; for example, {4,7,-2,0} lists
			// records 4 and 7 only.
			for (i=0;i<m_getId.length && m_getId[i]!=-2;i++) ind.add(m_getId[i]);
		}
		m_items.clear();
		m_ids.clear();
		main.m_openData.BatchRead_Start();
		for (Integer id : ind){
			// Records that BatchReadData rejects get no row, so m_ids can be shorter than ind and
			// row positions need not equal record numbers.
			if (main.m_openData.BatchReadData(id,data)==false) continue;
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("name", String.valueOf(data.name).trim());
			map.put("class", String.valueOf(data.className).trim());
			map.put("event", String.valueOf(data.event).trim());
			// A lunar leap-month case reads like "农历闰2023年2月1日8时30分", while a Gregorian case gets
			// no prefix.
			map.put("date", String.format("%s%d年%d月%d日%d时%d分",data.nlorgl ? (data.nlrun ? "农历闰" : "农历") : "",
					data.date[0],data.date[1],data.date[2],data.date[3],data.date[4]));
			map.put("img", R.drawable.caseicon);
			m_items.add(map);
			m_ids.add(id);
		}
		main.m_openData.BatchRead_End();
		MyListItemAdapter adapter=new MyListItemAdapter(this,m_items,R.layout.datarecord_item,
				new String[]{"name","class","event","date","img"},
				new int[]{R.id.TxtRecName,R.id.TxtRecClass,R.id.TxtRecEvent,R.id.TxtRecDate,R.id.ImgRec});
		adapter.g_iTextSize=m_iTextSize;
		ListRec.setAdapter(adapter);
	}

	//确定/取消对话框，确定时执行ok
	private void Confirm(String msg,DialogInterface.OnClickListener ok)
	{
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
			.setPositiveButton("确定", ok).setNegativeButton("取消", null).show();
	}

	public void onClick(View v)
	{
		if (v==BtoRet) finish();
		if (v==BtoSearch){		//查找
			Intent intent=new Intent(this,SearchDlg.class);
			intent.putExtra("TSearchData", m_search);
			intent.putExtra("classInd", m_iClass);
			startActivityForResult(intent,Ret_Search);
		}
		if (v==BtoClear){		//清空所有案例，返回后主程序退出
			Confirm("确定清空所有案例吗？清空后软件将退出！",new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog,int which)
				{
					main.m_openData.DelAllFile();
					setResult(main.Ret_ClearFile);
					finish();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode!=Ret_Search) return;
		m_search=(TSearchData)data.getSerializableExtra("TSearchData");
		m_iClass=data.getIntExtra("classInd", 0);
		// The returned TSearchData and class index are kept, so the next search dialog opens with
		// the same criteria.
		m_getId=data.getIntArrayExtra("getId");
		ShowList();
	}

	private void UiSetTextSize()
	{
		SharedPreferences pref=getSharedPreferences("xa_qimen",MODE_PRIVATE);
		int fontsize=pref.getInt("uisize", 5);
		// 5 is the default: the layout sizes stay and the adapter gets 0.
		if (fontsize==5) return;
		m_iTextSize=fontsize;
		BtoSearch.setTextSize(fontsize);
		BtoClear.setTextSize(fontsize);
		BtoRet.setTextSize(fontsize);
	}
}
