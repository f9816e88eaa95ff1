/*
 * Binds a list of message maps to rows, where each map gives the row's "TITLE" and "CONTENT" text.
 */
package org.norvotor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import org.norvotor.R;

/**
 * 
 * 推送消息的列表适配器，每行显示消息的标题和内容
 * 
 */
public class PushMessage_ListAdapter extends BaseAdapter {

	private Context myContext;

	private ArrayList<Map<String, String>> dataList;

	public PushMessage_ListAdapter(Context myContext, ArrayList<Map<String, String>> data) {
		super();
		this.myContext = myContext;
		// The caller's list is kept as is, not copied, so later changes to it show after
		// notifyDataSetChanged.
		this.dataList = data;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; a new row is inflated only when none is given.
		View view = convertView != null ? convertView
				: View.inflate(myContext, R.layout.pushmessage_listitem, null);
		// A map without a key gets a null text for that view.
		Map<String, String> message = dataList.get(position);
		((TextView) view.findViewById(R.id.pushmessage_list_title)).setText(message.get("TITLE"));
		((TextView) view.findViewById(R.id.pushmessage_list_content)).setText(message.get("CONTENT"));
		return view;
	}
}
