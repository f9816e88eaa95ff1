/*
 * Backs an expandable filter list in which each group is a category and each child row is a
 * selectable term. Group labels come from assortFather, and the term maps at the same index in
 * assortChild supply TERM_NAME and TERM_CHECKED. Every group gets an extra leading "不限" child row
 * that checks or clears all of its terms at once. The checkbox click listeners write TERM_CHECKED
 * straight into the shared maps and then call notifyDataSetChanged. That call makes getGroupView
 * rebuild the comma-joined summary of checked terms and makes getChildView reread every checkbox
 * state.
 */
package org.norvotor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.norvotor.R;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.designComponent.MyTextView;

//顺序1：	//ExpandableListView加载父item->子item
public class SearchExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Group labels, read by index; getGroupCount and getGroup rely on it having the same length as
	 * assortChild.
	 */
	List<String> assortFather=new ArrayList<String>() ;
	/**
	 * One list of term maps per group, held by reference from the constructor, so the caller sees
	 * every TERM_CHECKED change the checkboxes make.
	 */
	List<List<Map<String, Object>>> assortChild=new ArrayList<List<Map<String,Object>>>();
	public List<String> Search_assort_list = new ArrayList<String>();
	private Context context;
	private static DeviceHelper deviceinfo;
	/**
	 * Screen scale factors that multiply every fixed pixel size and margin below; results are
	 * truncated by the int casts.
	 */
	private double ratioX;
	private double ratioY;
	private LayoutInflater inflater;
	
	//创建数组适配器构造，传入的是一个Context，两个数据列表
	//顺序1.1：	//ExpandableListView父、子item赋值
	public SearchExpandableListAdapter(Context context, List<String> assortFather,
			List<List<Map<String, Object>>> assortChild) {
		super();
		this.assortFather = assortFather;
		this.assortChild = assortChild;
		System.out.println("-----count of child ---->" + assortChild.size());
		
		//创建上下文对象  
        this.context=context;
		this.ratioX = deviceinfo.getRatioX();
		this.ratioY = deviceinfo.getRatioY();
		
		//创建LayoutInflater对象   
        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	//ExpandableListView加载父item
	//顺序1.2：	//ExpandableListView布局局部设置
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Only the group row uses the convertView/holder recycling pattern; its layout params are
		// applied once, when the view is first inflated.
		ExpandableListHolder2 holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.search_listview_item, null);
			// Returns false for every event, so the logging never stops the list from expanding or
			// collapsing the group.
			convertView.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						System.out.println("-----------touch down---------002----------->");
					}
					if (event.getAction() == MotionEvent.ACTION_UP){
						System.out.println("-----------touch up  ---------003----------->");
					}
					return false;
				}
			});
			convertView.setFocusable(false);
			holder = new ExpandableListHolder2();
			holder.search_listview_RelativeLayout = (RelativeLayout) convertView.findViewById(R.id.search_listview_Relativelayout);
			holder.search_list_txt_Father_linearLayout = (LinearLayout) convertView.findViewById(R.id.search_list_txt_Father_linearLayout);
			holder.txtFather = (TextView) convertView.findViewById(R.id.Search_list_txt_Father);
			holder.imgDraw = (ImageView) convertView.findViewById(R.id.Search_list_Father_drag);
			holder.txtChosen = (MyTextView) convertView.findViewById(R.id.txtChosen);
			
			LinearLayout.LayoutParams para=(LinearLayout.LayoutParams) holder.search_listview_RelativeLayout.getLayoutParams();
			// Row height scales with ratioY; for example, a ratioY of 1.5 gives (int)121.5 = 121
			// px.
			para.height = (int)(81 * ratioY);
			para.width = ViewGroup.LayoutParams.FILL_PARENT;
			holder.search_listview_RelativeLayout.setLayoutParams(para);//
			
			RelativeLayout.LayoutParams txt_Father_linearLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			txt_Father_linearLayout.setMargins((int)(35 * ratioX), 0, 0, 0);
			txt_Father_linearLayout.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.search_list_txt_Father_linearLayout.setLayoutParams(txt_Father_linearLayout);//
			
			LinearLayout.LayoutParams left_text_RelativeLayout = (LinearLayout.LayoutParams) holder.txtFather.getLayoutParams();
			left_text_RelativeLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			left_text_RelativeLayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.txtFather.setLayoutParams(left_text_RelativeLayout);//
			
			// Places the summary text between the group label and the arrow, so a long summary is
			// squeezed rather than overlapping either one.
			RelativeLayout.LayoutParams text_chosen_RelativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			text_chosen_RelativeLayout.setMargins((int)(85 * ratioX), 0, (int)(5 * ratioX), 0);
			text_chosen_RelativeLayout.addRule(RelativeLayout.LEFT_OF, R.id.Search_list_Father_drag);
			text_chosen_RelativeLayout.addRule(RelativeLayout.RIGHT_OF, R.id.Search_list_txt_Father);
			text_chosen_RelativeLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
			text_chosen_RelativeLayout.addRule(RelativeLayout.CENTER_VERTICAL);//垂直居中
			holder.txtChosen.setLayoutParams(text_chosen_RelativeLayout);//
			
			RelativeLayout.LayoutParams imgDraw_RelativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			imgDraw_RelativeLayout.setMargins((int)(35 * ratioX), 0, (int)(35 * ratioX), 0);//上下左右的间距
			imgDraw_RelativeLayout.addRule(RelativeLayout.CENTER_VERTICAL);//垂直居中
			imgDraw_RelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//向右对齐
			holder.imgDraw.setLayoutParams(imgDraw_RelativeLayout);
			convertView.setTag(holder);
		}else{
			holder = (ExpandableListHolder2) convertView.getTag();
		}
		holder.txtFather.setText(getGroup(groupPosition).toString());

		// The cast assumes that each group's terms are held in an ArrayList.
		ArrayList<Map<String, Object>> tempList = (ArrayList<Map<String, Object>>)assortChild.get(groupPosition);
		// Builds the summary of checked terms. For example, terms A=1, B=0, C=1 give "A,C": each
		// join adds a leading comma, which is stripped the first time it appears.
		String txtChosenTemp = "";
		int chooseCount = 0;
		for(int i = 0; i<tempList.size();i++){
			Object flag =assortChild.get(groupPosition).get(i).get("TERM_CHECKED");
			// A missing or non-Integer flag stays -1 and so counts as checked here, matching
			// checkIsAllCheck.
			int intflag = -1;
			if(flag instanceof Integer){
				intflag = (Integer)flag;
			}
			if(intflag != 0){
				chooseCount++;
				txtChosenTemp = txtChosenTemp+","+assortChild.get(groupPosition).get(i).get("TERM_NAME");
				if(txtChosenTemp.startsWith(",")){
					txtChosenTemp = txtChosenTemp.substring(1, txtChosenTemp.length());
				}
			}
		}
		// When every term is checked, including a group with no terms (0 == 0), the summary
		// becomes "不限" instead of the full list of names.
		if(chooseCount == tempList.size()){
			txtChosenTemp = "不限";
		}
		
		//文字较长时滚动显示
		if(txtChosenTemp.length()>10){
        	holder.txtChosen.setSwitchScroll(true);
        	System.out.println("开始滚动----------");
        }else{
        	holder.txtChosen.setSwitchScroll(false);
        	System.out.println("结束滚动----------");
        }
		holder.txtChosen.setText(txtChosenTemp);
		
        holder.txtChosen.setTextColor(context.getResources().getColor(R.color.home_title_btn));
        // The arrow image follows the expanded state passed in by the list on each bind.
        if(isExpanded){
        	holder.imgDraw.setImageResource(R.drawable.list_item_btn_right_select_arrow);
        }else{
        	holder.imgDraw.setImageResource(R.drawable.list_item_btn_right_arrow);
        }
		return convertView;
	}
	@Override
	public long getGroupId(int groupPosition) {
		// IDs are plain positions, consistent with hasStableIds returning false.
		return groupPosition;			
	}			

	@Override
	public Object getGroup(int groupPosition) {
		return assortFather.get(groupPosition).toString();
	}
	
	@Override
	public int getGroupCount() {
		return assortFather.size();

	}
	
	/**
	 * Builds a plain TextView row 5 px tall, filling the width, with text centred vertically and
	 * starting 36 px from the left.
	 */
	public TextView getGenericView() {
		// Layout parameters for the ExpandableListView
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 5);
		
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		// Center the text vertically
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Set the text starting position
		textView.setPadding(36, 0, 0, 0);
		return textView;
	}	
	
	//ExpandableListView加载子item
	//顺序1.3：	//ExpandableListView布局局部设置
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ExpandableListHolder holder;
		
		// A new child view is inflated and fully laid out on every call; convertView is not
		// reused.
		View	childs=inflater.inflate(R.layout.search_childitem,parent, false);
		// Returning true on ACTION_DOWN consumes the down event at this row, so the row's own
		// touch handling does not run for it; other actions return false.
		childs.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					System.out.println("-----------touch down---------003----------->");
					return true;
				}
				
				if (event.getAction() == MotionEvent.ACTION_UP){
					System.out.println("-----------touch up  ---------003----------->");
				}
				return false;
			}
		});
		childs.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				System.out.println("-----------onFocusChange ---------003----------->"+hasFocus);
			}
		});
		
			holder = new ExpandableListHolder();
			holder.search_childitem_RelativeLayout = (RelativeLayout) childs.findViewById(R.id.search_childitem_list_RelativeLayout);
			holder.option_list_Linearlayout = (LinearLayout) childs.findViewById(R.id.option_list_Linearlayout);
			holder.txtAccountType = (TextView) childs.findViewById(R.id.txtAccountType);
			holder.chkChecked = (CheckBox) childs.findViewById(R.id.option_list_ItemCheck);
			holder.divider = (TextView) childs.findViewById(R.id.search_chileitem_childdivider);
			// 整个选项布局不获取焦点
			holder.search_childitem_RelativeLayout.setFocusable(false);
			RelativeLayout.LayoutParams text_option_list_RelativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(83 * ratioY));
			holder.search_childitem_RelativeLayout.setLayoutParams(text_option_list_RelativeLayout);
			
			RelativeLayout.LayoutParams option_list_RelativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			option_list_RelativeLayout.setMargins((int)(78 * ratioX), 0, 0, 0);
			option_list_RelativeLayout.addRule(RelativeLayout.CENTER_VERTICAL);//垂直居中
			holder.option_list_Linearlayout.setLayoutParams(option_list_RelativeLayout);
			
			ViewGroup.LayoutParams paratype = holder.txtAccountType.getLayoutParams();
			paratype.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			paratype.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.txtAccountType.setLayoutParams(paratype);
			
			RelativeLayout.LayoutParams chkChecked_RelativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			chkChecked_RelativeLayout.setMargins(0, 0, (int)(68 * ratioX), 0);
			chkChecked_RelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//向右对齐
			chkChecked_RelativeLayout.addRule(RelativeLayout.CENTER_VERTICAL);//垂直居中
			holder.chkChecked.setLayoutParams(chkChecked_RelativeLayout);
			
			RelativeLayout.LayoutParams text_divider_RelativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(2 * ratioY));
			text_divider_RelativeLayout.setMargins((int)(73 * ratioX), 0, (int)(63 * ratioX), 0);
			text_divider_RelativeLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
			text_divider_RelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//在父view的底部对齐
			holder.divider.setLayoutParams(text_divider_RelativeLayout);
			
			childs.setTag(holder);
		
		// getChildrenCount returns either 0 or at least 2, so row 0 is never the last row. Row 0
		// gets the top shadow, and the final term row loses its divider and gets the bottom
		// shadow.
		if(childPosition == 0){
			System.out.println("**************************11111111111111");
			childs.findViewById(R.id.search_childitem_upshadow).setVisibility(View.VISIBLE);
		}else if(isLastChild){
			holder.divider.setVisibility(View.INVISIBLE);
			childs.findViewById(R.id.search_childitem_downshadow).setVisibility(View.VISIBLE);
			System.out.println("**************************2222221212");
		}
		
		// Row 0 is the synthetic "不限" row. It has no map of its own, and its box is checked only
		// when checkIsAllCheck finds no term set to 0.
		if(childPosition == 0){
			holder.txtAccountType.setText("不限");
			
			if(checkIsAllCheck(groupPosition)){
				holder.chkChecked.setChecked(true);
			}else{
				holder.chkChecked.setChecked(false);
			}


			holder.chkChecked.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox check = (CheckBox) v;
					if(check.isChecked()){
						// Writes the same flag into every term of the group. The refresh is then
						// needed so the term boxes and the group summary show it.
						choolseAll(groupPosition,new Integer(1));
						SearchExpandableListAdapter.this.notifyDataSetChanged();
					}else{
						choolseAll(groupPosition,new Integer(0));
						SearchExpandableListAdapter.this.notifyDataSetChanged();
					}
				}
			});

		}else{
			// Term rows are offset by one because of the "不限" row, so child 1 reads term 0.
			holder.txtAccountType.setText(assortChild.get(groupPosition).get(childPosition-1).get("TERM_NAME").toString());	
			
			Object flag =assortChild.get(groupPosition).get(childPosition-1).get("TERM_CHECKED");
			int intflag = -1;
			if(flag instanceof Integer){
				intflag = (Integer)flag;
			}
			// Only an exact Integer 0 unchecks the box; any other value or a missing flag shows it
			// as checked.
			if(intflag == 0){
				holder.chkChecked.setChecked(false);
			}else{
				holder.chkChecked.setChecked(true);
			}
			
			
			System.out.println("assortChild.get(groupPosition).get(childPosition).size()"+getChildrenCount(groupPosition));
			
			holder.chkChecked.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox check = (CheckBox) v;
					if(check.isChecked()){
						// Storing the flag and refreshing also updates the "不限" box, which
						// rechecks itself once every term is 1.
						assortChild.get(groupPosition).get(childPosition-1).put("TERM_CHECKED", 1);
						SearchExpandableListAdapter.this.notifyDataSetChanged();
					}else{
						assortChild.get(groupPosition).get(childPosition-1).put("TERM_CHECKED", 0);
						SearchExpandableListAdapter.this.notifyDataSetChanged();
					}
				}
			});
			
		}	
		return childs;
	}
	
	private void bindChildView(View item, Map<String, ?> data,
			String[] from, int[] to) {
	    TextView v = (TextView) item.findViewById(to[0]);
	    
	    if (v != null) {
            v.setText((String)data.get(from[0]));
            
        }
	    CheckBox c =(CheckBox) item.findViewById(to[1]);
	    if(c != null) {
	    	//此处"TERM_CHECKED"的类型为Integer
	    	if(data.get(from[1]).equals(0)){
	    		c.setChecked(true);
	    	}else{
	    		c.setChecked(false);
	    	}
        }
				
	}

	//子分类项取ID
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	//子分类项取名字
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		// Mirrors getChildView's indexing: position 0 is the "不限" label, and position n is term
		// n-1.
		return childPosition == 0 ? "不限" : assortChild.get(groupPosition).get(childPosition-1).get("TERM_NAME").toString();
	}
	

	//父分类项有多少子分类项
	@Override
	public int getChildrenCount(int groupPosition) {
		System.out.println("---------<child"+groupPosition+">" + assortChild.get(groupPosition).size());
		
		//有子项时第一行为“不限”，所以返回size+1。
		return assortChild.get(groupPosition).size()>0?assortChild.get(groupPosition).size()+1:assortChild.get(groupPosition).size();
	}

	/**     
	  * Indicates whether the child and group IDs are stable across changes to the
	  * underlying data. 
	  */  
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/*
	 * Whether the child at the specified position is selectable.
	 */
	//分组列表中每一个子项是否能够被选择，返回值为true可以选择，false不选择.
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Every child row reports itself as selectable, including the "不限" row.
			return true;
	}
	
	/**
	 * Holds the child-row views. Here it is filled fresh for each new child view and stored as the
	 * view's tag.
	 */
	class ExpandableListHolder {
		//整个选项布局
		RelativeLayout search_childitem_RelativeLayout;
		
		//选项的布局editline
		LinearLayout option_list_Linearlayout;

		//保存每一个子元素的名称
		TextView txtAccountType;
		
		//保存每一个子元素是否选中
		CheckBox chkChecked;
		
		//父条目下的分割线
		TextView divider;

		}
	/**
	 * Caches the group-row views so a recycled group row skips the findViewById lookups and the
	 * layout setup.
	 */
	class ExpandableListHolder2 {
		
		//整个选项布局
		RelativeLayout search_listview_RelativeLayout;
	    
		//选项的布局editline
		LinearLayout search_list_txt_Father_linearLayout;

		//保存每一个父元素的名称
		TextView txtFather;
		
		//显示已选中的子元素
		MyTextView txtChosen;
		
		//展开状态箭头
		ImageView imgDraw;

		}
	
	/**
	 * Returns false if any term's flag is exactly Integer 0, and true otherwise. That includes an
	 * empty group and flags that are missing or not Integers.
	 */
	public boolean checkIsAllCheck(int groupPosition){
		int count = assortChild.get(groupPosition).size();
		boolean ret = true;
		for(int i = 0;i<count;i++){
			Object flag =assortChild.get(groupPosition).get(i).get("TERM_CHECKED");
			int intflag = -1;
			if(flag instanceof Integer){
				intflag = (Integer)flag;
			}
			if(intflag == 0){
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * Stores the same Integer instance in every term map of the group. It does not refresh the
	 * list itself, so callers must call notifyDataSetChanged afterwards.
	 */
	public void choolseAll(int groupPosition,Integer chooseFlag){
		int count = assortChild.get(groupPosition).size();
		for(int i = 0;i<count;i++){
			assortChild.get(groupPosition).get(i).put("TERM_CHECKED", chooseFlag);
			
		}
	}
	

}
