/*
 * Wraps a list of Channel_MerchantInfo records so they can be serialized as one object.
 */
package org.norvotor.entity;

import java.io.Serializable;
import java.util.List;

public class Channel_MerchantListInfo implements Serializable {
	
	private static final long serialVersionUID = 1123123123L;
	
	/**
	 * Has no initializer, so the getter returns null until the setter runs; the list is stored by
	 * reference, not copied.
	 */
	private List<Channel_MerchantInfo> Channel_merchant_list;

	public List<Channel_MerchantInfo> getChannel_merchant_list() {
		return Channel_merchant_list;
	}

	public void setChannel_merchant_list(
			List<Channel_MerchantInfo> channelMerchantList) {
		Channel_merchant_list = channelMerchantList;
	}
	
	

}
