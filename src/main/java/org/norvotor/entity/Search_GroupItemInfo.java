/*
 * Models one checkable group: a title, a checked flag and child items. setChecked pushes the
 * group's state onto every child, but nothing flows back, so isChecked reports only the group's
 * own flag.
 */
package org.norvotor.entity;

import java.util.List;

public class Search_GroupItemInfo {

    public String title;
    public List<Search_ListItemInfo> children;
    private boolean checked;//group是否选中
    
    public Search_GroupItemInfo(){
    	
    }
    
    /**
     * Unlike setChecked, this constructor stores the flag without touching the children, so a
     * group built as checked may hold unchecked children.
     */
    public Search_GroupItemInfo(String title,boolean checked,List<Search_ListItemInfo> children){
    	this.title = title;
    	this.checked = checked;
    	this.children = children;
    }
    
    
    public boolean isChecked() {
    	return checked;
    }
    
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Search_ListItemInfo> getChildren() {
        return children;
    }

    public void setChildren(List<Search_ListItemInfo> children) {
        this.children = children;
    }

    public void setChecked(boolean checked) {
    	this.checked = checked;
    	// Null or empty children are skipped. For example, children a=false and b=true end as
    	// a=false and b=false after setChecked(false).
    	if(children != null && children.size()>0){
    		for(Search_ListItemInfo each:children){
        		each.checked = checked;
        	}
    	}
    }
}
