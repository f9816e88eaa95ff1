/*
 * Describes one merchant picture by id, URL, name and an image flag. It can also carry a list of
 * further picture records of its own type, so instances may nest into a tree. Accessors store and
 * return values unchanged.
 */
package org.norvotor.entity;

import java.io.Serializable;
import java.util.List;

public class Channel_Merchant_PictrueInfo implements Serializable{
	
	/**
	 * Null until set; serializing an instance also writes every nested record reachable through
	 * this list.
	 */
	private List<Channel_Merchant_PictrueInfo> pictrueinfolist;
	private String Channel_Merchant_Pic_Id;
	private String Channel_Merchant_Pic_Url;
	/**
	 * Boxed flag starting at false; the setter also accepts null.
	 */
	private Boolean Channel_Merchant_Pic_haveImage = false;
	private String Channel_Merchant_Pic_Name;
	
	public List<Channel_Merchant_PictrueInfo> getPictrueinfolist() {
		return pictrueinfolist;
	}
	public void setPictrueinfolist(
			List<Channel_Merchant_PictrueInfo> pictrueinfolist) {
		this.pictrueinfolist = pictrueinfolist;
	}
	public String getChannel_Merchant_Pic_Id() {
		return Channel_Merchant_Pic_Id;
	}
	public void setChannel_Merchant_Pic_Id(String channelMerchantPicId) {
		Channel_Merchant_Pic_Id = channelMerchantPicId;
	}
	public String getChannel_Merchant_Pic_Name() {
		return Channel_Merchant_Pic_Name;
	}
	public void setChannel_Merchant_Pic_Name(String channelMerchantPicName) {
		Channel_Merchant_Pic_Name = channelMerchantPicName;
	}
	public String getChannel_Merchant_Pic_Url() {
		return Channel_Merchant_Pic_Url;
	}
	public void setChannel_Merchant_Pic_Url(String channelMerchantPicUrl) {
		Channel_Merchant_Pic_Url = channelMerchantPicUrl;
	}
	public Boolean getChannel_Merchant_Pic_haveImage() {
		return Channel_Merchant_Pic_haveImage;
	}
	public void setChannel_Merchant_Pic_haveImage(
			Boolean channelMerchantPicHaveImage) {
		Channel_Merchant_Pic_haveImage = channelMerchantPicHaveImage;
	}
	
	

}
