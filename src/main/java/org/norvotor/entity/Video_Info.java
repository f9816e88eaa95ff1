/*
 * Carries one video entry as a serializable bean of five Strings: URL, name, password, picture URL
 * and Video_PrefernceId. Each getter and setter stores and returns its value unchanged.
 */
package org.norvotor.entity;

import java.io.Serializable;

public class Video_Info implements Serializable{
	
	
	/**
	 * All five fields start as null, so a getter returns null for any value never set.
	 */
	private String Video_Url;
	private String Video_Name;
	private String Video_Password;
	private String Video_Pic_Url;
	private String Video_PrefernceId;
	public String getVideo_Url() {
		return Video_Url;
	}
	public void setVideo_Url(String videoUrl) {
		Video_Url = videoUrl;
	}
	public String getVideo_Name() {
		return Video_Name;
	}
	public void setVideo_Name(String videoName) {
		Video_Name = videoName;
	}
	public String getVideo_Password() {
		return Video_Password;
	}
	public void setVideo_Password(String videoPassword) {
		Video_Password = videoPassword;
	}
	public String getVideo_Pic_Url() {
		return Video_Pic_Url;
	}
	public void setVideo_Pic_Url(String videoPicUrl) {
		Video_Pic_Url = videoPicUrl;
	}
	public String getVideo_PrefernceId() {
		return Video_PrefernceId;
	}
	public void setVideo_PrefernceId(String videoPrefernceId) {
		Video_PrefernceId = videoPrefernceId;
	}
	
	
	

}
