/*
 * Holds one child item's name and checked flag as public fields, which Search_GroupItemInfo writes
 * directly.
 */
package org.norvotor.entity;

public class Search_ListItemInfo {

	public boolean checked;
	public String name;

	public Search_ListItemInfo () {

	}

	public Search_ListItemInfo ( String name ,boolean checked ) {
		this.name    = name;
		this.checked = checked;
	}

}
