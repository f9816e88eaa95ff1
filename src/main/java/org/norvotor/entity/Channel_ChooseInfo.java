/*
 * Describes one selectable channel as a serializable bean of five Strings and a Boolean image
 * flag, each reached through a getter and setter that store and return the value unchanged.
 * Channel_ChooseListInfo collects these in a list.
 */
package org.norvotor.entity;

import java.io.Serializable;

public class Channel_ChooseInfo implements Serializable{
	
	/**
	 * Keeping this serialVersionUID fixed lets earlier serialized instances still load; changing
	 * it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 11234123513543L;
	private String Channel_Id;
	private String Channel_Name;
	private String Channel_Content;
	private String Channel_Url;
	private String Channel_Video;
	/**
	 * Boxed Boolean starting at false; the setter accepts null, and unboxing a null into boolean
	 * throws NullPointerException.
	 */
	private Boolean Channel_haveImage = false;
	
	public String getChannel_Id() {
		return Channel_Id;
	}
	public void setChannel_Id(String channelId) {
		Channel_Id = channelId;
	}
	public String getChannel_Name() {
		return Channel_Name;
	}
	public void setChannel_Name(String channelName) {
		Channel_Name = channelName;
	}
	public String getChannel_Content() {
		return Channel_Content;
	}
	public void setChannel_Content(String channelContent) {
		Channel_Content = channelContent;
	}
	public String getChannel_Url() {
		return Channel_Url;
	}
	public void setChannel_Url(String channelUrl) {
		Channel_Url = channelUrl;
	}
	public String getChannel_Video() {
		return Channel_Video;
	}
	public void setChannel_Video(String channelVideo) {
		Channel_Video = channelVideo;
	}
	public Boolean getChannel_haveImage() {
		return Channel_haveImage;
	}
	public void setChannel_haveImage(Boolean channelHaveImage) {
		Channel_haveImage = channelHaveImage;
	}

	
	
}
