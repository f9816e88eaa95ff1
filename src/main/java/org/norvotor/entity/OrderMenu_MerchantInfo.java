/*
 * Carries one merchant entry made of the same 21 fields that open Channel_MerchantInfo, plus four
 * ints: selectflag, ordernumber, category and recommandflag. It shares no parent with that class,
 * so values move between the two types only by copying them field by field. Each field has a plain
 * getter and setter that store and return the value unchanged.
 */
package org.norvotor.entity;

import java.io.Serializable;

public class OrderMenu_MerchantInfo implements Serializable{
	
	
	/**
	 * Same numeric value as the serialVersionUID in Channel_MerchantInfo. That does no harm
	 * because serialized data also records the class name, but changing it here still stops
	 * earlier serialized instances of this class from loading.
	 */
	private static final long serialVersionUID = 124523452342L;
	
	/**
	 * String fields start as null, so getters return null for anything never set.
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
	 * Boxed Boolean starting at false; a null passed to the setter is stored and throws
	 * NullPointerException if later unboxed.
	 */
	private Boolean Channel_Merchant_Picture_haveImage = false;
	/**
	 * Coordinates stay as text; callers must parse them and cope with null or malformed values.
	 */
	private String Channel_Merchant_Longitude;	
	private String Channel_Merchant_Latitude;
	/**
	 * Primitive int, reading 0 until set.
	 */
	private int	   Channel_Merchant_Pictrue;
	private String Channel_Merchant_Interval;
	private String Channel_Merchant_DisCount_Picture;
	private String Channel_Merchant_DisCount_Title;
	/**
	 * Free-text times; comparing them as Strings orders them by characters, not by time.
	 */
	private String Channel_Merchant_RegistTime;
	private String Channel_Merchant_Attention_Time;
	
	/**
	 * All four ints read 0 until set, so an explicit 0 cannot be told apart from an unset value.
	 * Nothing here limits their ranges or ties them to one another.
	 */
	private int selectflag;
	private int ordernumber;
	private int category;
	private int recommandflag;
	
	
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
	 * assignment still targets the field.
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
	 * Unlike the other accessors, these use all-lowercase names such as setselectflag, so callers
	 * must use these exact spellings.
	 */
	public void setselectflag(int selectflagin){
		selectflag = selectflagin;
	}
	public void setordernumber(int ordernumberin){
		ordernumber = ordernumberin;
	}
	public int getselectflag(){
		return selectflag;
	}
	public int getordernumber(){
		return ordernumber;
	}
	/**
	 * category is a plain int with no range check; any value, negatives included, is kept as
	 * given.
	 */
	public void setcategory(int categoryin){
		category = categoryin;
	}
	public int getcategory(){
		return category;
	}
	/**
	 * recommandflag likewise keeps whatever int is passed, with no limit to particular values.
	 */
	public void setrecommandflag(int recommandflagin){
		recommandflag = recommandflagin;
	}
	public int getrecommandflag(){
		return recommandflag;
	}
}
