/*
 * Carries one merchant record as a serializable bean of 26 private fields: 24 Strings, one Boolean
 * image flag and one int. Each is reached through a getter and setter that store and return the
 * value unchanged, with no validation, trimming or conversion. Coordinates, times and the interval
 * stay as text, so any parsing happens in callers. Channel_MerchantListInfo gathers these records
 * in a list, and OrderMenu_MerchantInfo repeats the first 21 of these fields in a separate class.
 */
package org.norvotor.entity;

import java.io.Serializable;

public class Channel_MerchantInfo implements Serializable{
	
	
	/**
	 * Java serialization compares this value on reading: changing it makes earlier serialized
	 * merchants fail with InvalidClassException. Keeping it lets old data load, with any fields
	 * added since then left at their defaults.
	 */
	private static final long serialVersionUID = 124523452342L;
	
	
	/**
	 * Every String field starts as null, so a getter returns null for anything no caller has set.
	 */
	private String Search_Assort_Id;	
	private String Search_Assort_Name;
	private String Channel_Merchant_Id;
	private String Channel_Merchant_Name;
	private String Channel_Merchant_Address;
	private String Channel_Merchant_Phone;
	private String Channel_Merchant_Onsell;	
	private String Channel_Merchant_Concessions;
	private String Channel_Merchant_Introduction;
	private String Channel_Merchant_Picture_Url;
	private String Channel_Merchant_Video_Url;
	private String Channel_Merchant_Video_Password;
	/**
	 * Boxed Boolean starting at false; the setter also accepts null, and unboxing that null into a
	 * boolean throws NullPointerException.
	 */
	private Boolean Channel_Merchant_Picture_haveImage = false;
	/**
	 * Longitude and latitude are kept as text; a caller needing numbers must parse them, for
	 * example with Double.parseDouble, and deal with null or malformed values itself.
	 */
	private String Channel_Merchant_Longitude;	
	private String Channel_Merchant_Latitude;
	/**
	 * Primitive int, so it reads 0 until set and, unlike the String fields, can never be null; an
	 * explicit 0 cannot be told apart from an unset value.
	 */
	private int	   Channel_Merchant_Pictrue;
	private String Channel_Merchant_Interval;
	private String Channel_Merchant_DisCount_Picture;
	private String Channel_Merchant_DisCount_Title;
	/**
	 * Both times are free text with no format enforced here, so sorting them as Strings orders
	 * them by characters, not by time.
	 */
	private String Channel_Merchant_RegistTime;
	private String Channel_Merchant_Attention_Time;
	/**
	 * These five fields keep their own names, but their accessors below carry a Channel_Merchant_
	 * prefix, so each field name and accessor name differ.
	 */
	private String IPaddress;
	private String WIFIname;
	private String WIFIpasswd;
	private String REGIST_NAME;
	private String REMARK;
	public String getSearch_Assort_Id() {
		return Search_Assort_Id;
	}
	public void setSearch_Assort_Id(String searchAssortId) {
		Search_Assort_Id = searchAssortId;
	}
	public String getSearch_Assort_Name() {
		return Search_Assort_Name;
	}
	public void setSearch_Assort_Name(String searchAssortName) {
		Search_Assort_Name = searchAssortName;
	}
	public String getChannel_Merchant_Id() {
		return Channel_Merchant_Id;
	}
	public void setChannel_Merchant_Id(String channelMerchantId) {
		Channel_Merchant_Id = channelMerchantId;
	}
	public String getChannel_Merchant_Name() {
		return Channel_Merchant_Name;
	}
	public void setChannel_Merchant_Name(String channelMerchantName) {
		Channel_Merchant_Name = channelMerchantName;
	}
	public String getChannel_Merchant_Address() {
		return Channel_Merchant_Address;
	}
	public void setChannel_Merchant_Address(String channelMerchantAddress) {
		Channel_Merchant_Address = channelMerchantAddress;
	}
	public String getChannel_Merchant_Phone() {
		return Channel_Merchant_Phone;
	}
	public void setChannel_Merchant_Phone(String channelMerchantPhone) {
		Channel_Merchant_Phone = channelMerchantPhone;
	}
	public String getChannel_Merchant_Onsell() {
		return Channel_Merchant_Onsell;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so the bare
	 * assignment below still targets the field.
	 */
	public void setChannel_Merchant_Onsell(String channel_Merchant_Onsell) {
		Channel_Merchant_Onsell = channel_Merchant_Onsell;
	}
	public String getChannel_Merchant_Concessions() {
		return Channel_Merchant_Concessions;
	}
	public void setChannel_Merchant_Concessions(String channelMerchantConcessions) {
		Channel_Merchant_Concessions = channelMerchantConcessions;
	}
	public String getChannel_Merchant_Introduction() {
		return Channel_Merchant_Introduction;
	}
	public void setChannel_Merchant_Introduction(
			String channelMerchantIntroduction) {
		Channel_Merchant_Introduction = channelMerchantIntroduction;
	}
	public String getChannel_Merchant_Picture_Url() {
		return Channel_Merchant_Picture_Url;
	}
	public void setChannel_Merchant_Picture_Url(String channelMerchantPictureUrl) {
		Channel_Merchant_Picture_Url = channelMerchantPictureUrl;
	}
	public String getChannel_Merchant_Video_Url() {
		return Channel_Merchant_Video_Url;
	}
	public void setChannel_Merchant_Video_Url(String channelMerchantVideoUrl) {
		Channel_Merchant_Video_Url = channelMerchantVideoUrl;
	}
	public Boolean getChannel_Merchant_Picture_haveImage() {
		return Channel_Merchant_Picture_haveImage;
	}
	public void setChannel_Merchant_Picture_haveImage(
			Boolean channelMerchantPictureHaveImage) {
		Channel_Merchant_Picture_haveImage = channelMerchantPictureHaveImage;
	}
	public String getChannel_Merchant_Longitude() {
		return Channel_Merchant_Longitude;
	}
	public void setChannel_Merchant_Longitude(String channelMerchantLongitude) {
		Channel_Merchant_Longitude = channelMerchantLongitude;
	}
	public String getChannel_Merchant_Latitude() {
		return Channel_Merchant_Latitude;
	}
	public void setChannel_Merchant_Latitude(String channelMerchantLatitude) {
		Channel_Merchant_Latitude = channelMerchantLatitude;
	}
	public int getChannel_Merchant_Pictrue() {
		return Channel_Merchant_Pictrue;
	}
	public void setChannel_Merchant_Pictrue(int channelMerchantPictrue) {
		Channel_Merchant_Pictrue = channelMerchantPictrue;
	}
	public String getChannel_Merchant_Interval() {
		return Channel_Merchant_Interval;
	}
	public void setChannel_Merchant_Interval(String channelMerchantInterval) {
		Channel_Merchant_Interval = channelMerchantInterval;
	}
	public String getChannel_Merchant_DisCount_Picture() {
		return Channel_Merchant_DisCount_Picture;
	}
	public void setChannel_Merchant_DisCount_Picture(
			String channelMerchantDisCountPicture) {
		Channel_Merchant_DisCount_Picture = channelMerchantDisCountPicture;
	}
	public String getChannel_Merchant_DisCount_Title() {
		return Channel_Merchant_DisCount_Title;
	}
	public void setChannel_Merchant_DisCount_Title(
			String channelMerchantDisCountTitle) {
		Channel_Merchant_DisCount_Title = channelMerchantDisCountTitle;
	}
	public String getChannel_Merchant_Video_Password() {
		return Channel_Merchant_Video_Password;
	}
	public void setChannel_Merchant_Video_Password(
			String channelMerchantVideoPassword) {
		Channel_Merchant_Video_Password = channelMerchantVideoPassword;
	}	
	public String getChannel_Merchant_RegistTime() {
		return Channel_Merchant_RegistTime;
	}
	public void setChannel_Merchant_RegistTime(String channelMerchantRegistTime) {
		Channel_Merchant_RegistTime = channelMerchantRegistTime;
	}
	public String getChannel_Merchant_Attention_Time() {
		return Channel_Merchant_Attention_Time;
	}
	public void setChannel_Merchant_Attention_Time(
			String channelMerchantAttentionTime) {
		Channel_Merchant_Attention_Time = channelMerchantAttentionTime;
	}
	/**
	 * Mappers that work from getter names see a property such as channel_Merchant_IPaddress here,
	 * whereas field-based serialization writes the name IPaddress, so renaming the getter or the
	 * field changes a different external name.
	 */
	public String getChannel_Merchant_IPaddress() {
		return IPaddress;
	}
	public void setChannel_Merchant_IPaddress(String IPaddressIn) {
		this.IPaddress = IPaddressIn;
	}
	public String getChannel_Merchant_WIFIname() {
		return WIFIname;
	}
	public void setChannel_Merchant_WIFIname(String WIFInameIn) {
		this.WIFIname = WIFInameIn;
	}
	public String getChannel_Merchant_WIFIpasswd() {
		return WIFIpasswd;
	}
	public void setChannel_Merchant_WIFIpasswd(String WIFIpasswdIn) {
		this.WIFIpasswd = WIFIpasswdIn;
	}
	public String getChannel_Merchant_REGIST_NAME() {
		return REGIST_NAME;
	}
	public void setChannel_Merchant_REGIST_NAME(String REGIST_NAMEIn) {
		this.REGIST_NAME = REGIST_NAMEIn;
	}
	public String getChannel_Merchant_REMARK() {
		return REMARK;
	}
	public void setChannel_Merchant_REMARK(String REMARKIn) {
		this.REMARK = REMARKIn;
	}
	
	
}
