/*
 * Holds the ticker text, title and body of one notification, and builds a preset message for a
 * known kind code; getMessageID reports the fixed notification id.
 */
package org.norvotor.server.service;

/**
 * 推广消息
 *
 */
public class PushMessage {
	
	public static final int PUSH_DEFAULT_KIND_MERCHANTUPDATE = 1; 
	/**
	 * Returned by getMessageID for every instance, whatever the messageID field holds.
	 */
	public static final int PUSH_NOTIFICATION_ID = 1223453333;
			
	private String tickerText = null;
	private String messageTitle = null;
	private String messageContent = null;
	private int messageID = -1;
	
	public String getTickerText() {
		return tickerText;
	}
	public void setTickerText(String tickerText) {
		this.tickerText = tickerText;
	}
	public String getMessageTitle() {
		return messageTitle;
	}
	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}
	public String getMessageContent() {
		return messageContent;
	}
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	public int getMessageID() {
		return PUSH_NOTIFICATION_ID;
	}

	/**
	 * Fills in the preset texts for a kind code; any code other than
	 * PUSH_DEFAULT_KIND_MERCHANTUPDATE yields null, so callers of this overload must check the
	 * result.
	 */
	private static PushMessage getDefaultMessage(int flag) {
		PushMessage pm = new PushMessage();
		switch (flag) {
		case PUSH_DEFAULT_KIND_MERCHANTUPDATE:
			pm.setTickerText("点一点视频有商户更新");
			pm.setMessageTitle("点一点视频");
			pm.setMessageContent("有商户对自己的信息进行了更新!");
			break;
		default:
			pm = null;
		}

		return pm;
	}
	/**
	 * Always passes the merchant-update kind, so this overload never returns null.
	 */
	public static PushMessage getDefaultMessage() {
		return PushMessage.getDefaultMessage(PUSH_DEFAULT_KIND_MERCHANTUPDATE);
	}
}
