package org.norvotor.server.base;

/**
 * 页面刷新接口：RefreshUtil收到后台数据后在主线程回调
 */
public interface RefreshData {

	/** 收到后台返回的数据 */
	public void refreshData(ServerData serverData);

	/** 后台返回出错 */
	public void showError();

	/** 没有从后台获取到数据 */
	public void showNoData();
}
