/*
 * Wraps a list of Channel_ChooseInfo entries so the whole collection can be serialized as one
 * object.
 */
package org.norvotor.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Channel_ChooseListInfo implements Serializable{
	
	private static final long serialVersionUID = 12342342342464L;

	/**
	 * Starts as an empty ArrayList, so the getter returns a list rather than null until the setter
	 * replaces it; both pass the live reference, so caller edits change this object.
	 */
	private List<Channel_ChooseInfo> Channel_ChooseInfo_List = new ArrayList<Channel_ChooseInfo>();

	public List<Channel_ChooseInfo> getChannel_ChooseInfo_List() {
		return Channel_ChooseInfo_List;
	}

	public void setChannel_ChooseInfo_List(
			List<Channel_ChooseInfo> channelChooseInfoList) {
		Channel_ChooseInfo_List = channelChooseInfoList;
	}
	
	

}
