/*
 * Serializable coupon record holding ids, texts, picture location, time range, display type, the
 * merchant QR-code text and the local use status. The scan screen compares a scanned code with the
 * QR-code text.
 */
package org.norvotor.entity;

import java.io.Serializable;

/**
 * 优惠劵信息
 */
public class Preference_Info implements Serializable {

	/**
	 * An explicit version id; Java serialization rejects a stream whose id does not match this
	 * value.
	 */
	private static final long serialVersionUID = 1L;

	/** 优惠劵ID */
	private int id;
	/** 商户ID */
	private int merchantId;
	/** 标题 */
	private String title;
	/** 内容 */
	private String content;
	/** 图片地址 */
	private String picLocation;
	/** 开始时间 */
	private String startTime;
	/** 结束时间 */
	private String endTime;
	/** 类型：1不显示抢购/使用按钮，2可以抢购 */
	private int type;
	/** 商户的二维码 */
	private String merchantBinaryCode;
	/** 使用状态：2为已使用 */
	private int statusLocal;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicLocation() {
		return picLocation;
	}

	public void setPicLocation(String picLocation) {
		this.picLocation = picLocation;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getType() {
		// Returns the raw code; the meanings listed on the field are not checked, so any int is
		// kept.
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMerchantBinaryCode() {
		// This text must be exactly equal to the decoded QR-code text for the coupon to be marked
		// as used.
		return merchantBinaryCode;
	}

	public void setMerchantBinaryCode(String merchantBinaryCode) {
		this.merchantBinaryCode = merchantBinaryCode;
	}

	public int getStatusLocal() {
		// The raw status; only 2 is given a meaning on the field, and nothing here checks it.
		return statusLocal;
	}

	public void setStatusLocal(int statusLocal) {
		this.statusLocal = statusLocal;
	}
}
