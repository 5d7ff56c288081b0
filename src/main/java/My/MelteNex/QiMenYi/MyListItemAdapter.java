/*
 * Binds each map in a list to a row inflated from one layout, copying the value under key mFrom[k]
 * into the view whose id is mTo[k]; the two arrays are read as parallel and must have the same
 * length, and the final pair carries a drawable resource id, stored as a decimal string, used as
 * an ImageView background.
 */
package My.MelteNex.QiMenYi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class MyListItemAdapter extends BaseAdapter {
	/**
	 * Text size applied to every TextView in a row; 0 or less keeps the size set in the layout.
	 */
	public int g_iTextSize = 0;

	private Context context;
	private List<? extends Map<String, ?>> mData;
	private int mResource;
	private String[] mFrom;
	private int[] mTo;
	private LayoutInflater mLayoutInflater;

	public MyListItemAdapter(Context context, List<? extends Map<String, ?>> data,
	        int resource, String[] from, int[] to) {
		this.context = context;
		this.mData = data;
		this.mResource = resource;
		this.mFrom = from;
		this.mTo = to;
		mLayoutInflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is simply the row position.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Example: with from {"title","icon"} and to {idA, idB}, idA shows the "title" value as
		// text and the "icon" value is parsed with Integer.parseInt and set as idB's background;
		// every map must hold every key in mFrom, since a missing key makes toString fail on null.
		convertView = mLayoutInflater.inflate(mResource, parent, false);
		int i = 0;
		// all targets but the last are text views; the last one is an image
		for (; i < mTo.length - 1; i++) {
			TextView v = (TextView) convertView.findViewById(this.mTo[i]);
			v.setText(mData.get(position).get(mFrom[i]).toString());
			if (g_iTextSize > 0) {
				v.setTextSize(g_iTextSize);
			}
		}
		ImageView v2 = (ImageView) convertView.findViewById(this.mTo[i]);
		v2.setBackgroundResource(Integer.parseInt(mData.get(position).get(mFrom[i]).toString()));
		
		return convertView;
	}
}
