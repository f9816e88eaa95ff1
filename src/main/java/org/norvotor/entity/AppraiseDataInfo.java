/*
 * Holds one appraisal record: a phone user id, an appraiser name, a time as text, an int mark, a
 * remark, a picture id and path, and an int type. Every field is public and also has a getter and
 * setter that only read or write it, with no checks, so direct field writes and setter calls have
 * the same effect.
 */
package org.norvotor.entity;

public class AppraiseDataInfo {
	public	int PHONEUSER_ID;
	public String appraiser_name;
	public String appraise_time;
	public int	mark;
	public String remark;
	public int pictureID;
	public	String picturePath;
	
	/**
	 * Only type has an explicit initializer; 0 matches the int default, so an unset type reads as
	 * 0.
	 */
	public 	int	type = 0;
	public String getAppraiser_name() {
		return appraiser_name;
	}
	public void setAppraiser_name(String appraiser_name) {
		this.appraiser_name = appraiser_name;
	}
	public int getPictureID() {
		return pictureID;
	}
	public void setPictureID(int pictureID) {
		this.pictureID = pictureID;
	}
	
	public int getPHONEUSER_ID() {
		return PHONEUSER_ID;
	}
	public void setPHONEUSER_ID(int pHONEUSER_ID) {
		PHONEUSER_ID = pHONEUSER_ID;
	}
	public String getAppraise_time() {
		return appraise_time;
	}
	public void setAppraise_time(String appraise_time) {
		this.appraise_time = appraise_time;
	}
	public int getMark() {
		return mark;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPicturePath() {
		return picturePath;
	}
	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	

}
