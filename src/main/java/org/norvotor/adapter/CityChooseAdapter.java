/*
 * Shows a list of city names with a check mark on at most one row. setSelected stores the chosen
 * position and asks the list to redraw. getView then uses checkbox_on for that row and
 * checkbox_off for all others, and -1 means no row is checked.
 */
package org.norvotor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.norvotor.R;
import org.norvotor.constants.DeviceHelper;

public class CityChooseAdapter extends BaseAdapter {
	private Context myContext;
	private ArrayList<String> data;
	/**
	 * -1 matches no position, so no row is checked until setSelected is called.
	 */
	private int selectIndex = - 1;

	public CityChooseAdapter(Context myContext, ArrayList<String> data) {
		this.myContext = myContext;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns null here and 0 from getItemId, so callers must map positions to cities themselves.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Any int is accepted; a value outside 0..size-1 just leaves every row unchecked.
	 */
	public void setSelected(int index){
		selectIndex = index;
		this.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// between rows.
		View view = View.inflate(myContext, R.layout.city_choose_item, null);
		// Row height is 80 design units scaled; e.g. 120 px at ratioY 1.5.
		RelativeLayout.LayoutParams tempPara = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(80 * DeviceHelper.getRatioY()));
		RelativeLayout cLayout = (RelativeLayout)(view.findViewById(R.id.cityChoose_item_layout));
		cLayout.setLayoutParams(tempPara);
		
		TextView title = (TextView)view.findViewById(R.id.cityChoose_item_text);
		title.setPadding((int)(60 * DeviceHelper.getRatioX()), 0, 0, 0);
		title.setTextSize((float)(18 * DeviceHelper.getRatioX()));
		title.setText(data.get(position));
		
		TextView cbox = (TextView)view.findViewById(R.id.cityChoose_item_check);
		RelativeLayout.LayoutParams tempPara2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tempPara2.setMargins(0, 0, (int)(60 * DeviceHelper.getRatioX()), 0);
		tempPara2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tempPara2.addRule(RelativeLayout.CENTER_VERTICAL);
		cbox.setLayoutParams(tempPara2);
		
		if(selectIndex == position){
			cbox.setBackgroundResource(R.drawable.checkbox_on);
		}else{
			cbox.setBackgroundResource(R.drawable.checkbox_off);
		}
		return view;
	}

}
