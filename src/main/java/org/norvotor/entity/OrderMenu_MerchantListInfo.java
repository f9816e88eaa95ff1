/*
 * Wraps a list of OrderMenu_MerchantInfo records so they can be serialized as one object.
 */
package org.norvotor.entity;

import java.io.Serializable;
import java.util.List;

public class OrderMenu_MerchantListInfo implements Serializable {
	
	private static final long serialVersionUID = 1123123123L;
	
	/**
	 * Null until the setter runs, and the getter returns the same list reference the setter
	 * stored.
	 */
	private List<OrderMenu_MerchantInfo> Channel_merchant_list;

	public List<OrderMenu_MerchantInfo> getChannel_merchant_list() {
		return Channel_merchant_list;
	}

	public void setChannel_merchant_list(
			List<OrderMenu_MerchantInfo> channelMerchantList) {
		Channel_merchant_list = channelMerchantList;
	}

	
	

}
