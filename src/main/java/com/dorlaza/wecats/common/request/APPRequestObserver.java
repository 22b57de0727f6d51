package com.dorlaza.wecats.common.request;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 请求的监听器
 * 
 */
public interface APPRequestObserver {
	/**
	 * 请示完成后，作回调处理，此方法中不要占用太多时间，所以最好是不要启动子线程。 如果想使用子线程进行耗时运行，
	 * 必须在执行前调用{@link APPRequest#setObserver(APPRequestObserver)} 注销监听器，已免页面传递无效。
	 * 
	 * @param response
	 */
	public void onAPPRequestCompleted(APPResponse response);
}
