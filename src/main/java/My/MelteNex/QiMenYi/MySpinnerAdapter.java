/*
 * Spinner adapter over a string array that builds both the closed spinner view and each drop-down
 * row from the platform simple_spinner_item layout, centring the text and applying a shared colour
 * and optional size. Callers set g_iColor and g_iTextSize on the instance; both fields are read
 * again on every getView and getDropDownView call, so a change shows on the next redraw.
 */
package My.MelteNex.QiMenYi;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MySpinnerAdapter extends ArrayAdapter<String> {

	public Context context;
	public String[] items = new String[] {};
	/**
	 * Text size applied to each row; 0 or less leaves the size from the layout.
	 */
	public int g_iTextSize = 0;
	/**
	 * ARGB colour for the text; the default is opaque black.
	 */
	public int g_iColor = 0xFF000000;

	public MySpinnerAdapter(final Context context, final int textViewResourceId, final String[] objects) {
		super(context, textViewResourceId, objects);
		items = objects;
		this.context = context;
	}

	@Override
	public View getDropDownView(final int position, View convertView, final ViewGroup parent) {

		// A recycled row is reused as it is, and only its text and styling are set again below.
		if (convertView == null) {
			final LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}

		// android.R.id.text1 is default text view in resource of the android.
		final TextView tv = (TextView) convertView.findViewById(android.R.id.text1);

		tv.setText(this.items[position]);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(g_iColor);
		if (g_iTextSize>0) {
			tv.setTextSize(g_iTextSize);
		}
		
		return convertView;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			final LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}

		// android.R.id.text1 is default text view in resource of the android.
		final TextView tv = (TextView) convertView.findViewById(android.R.id.text1);

		// position indexes items, the same array passed to the superclass, so it stays within the
		// range the spinner asks for.
		tv.setText(this.items[position]);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(g_iColor);
		if (g_iTextSize>0) {
			tv.setTextSize(g_iTextSize);
		}

		return convertView;
	}

}
