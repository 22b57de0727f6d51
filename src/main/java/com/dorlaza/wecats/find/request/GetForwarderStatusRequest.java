/*
 * Queries the forwarder status path with only the caller's token and parses the JSON reply into a
 * GetForwarderStatusResponse. toGetForwarderStatusRequset sets path and token and calls send();
 * the parser from createParser logs the reply text and deserializes it.
 */
package com.dorlaza.wecats.find.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.find.response.GetForwarderStatusResponse;

/**
 * 获取货代状态
 */
public class GetForwarderStatusRequest extends APPRequest {

	/**
	 * token is the only key put here; no page, id or filter is sent with this request.
	 */
	public void toGetForwarderStatusRequset(String token) {
		this.path = "fmall/api/forwarder/num/status";
		values.put("token", token);
		send();
	}

	@Override
	protected APPResponseParser createParser() {

		return new APPJsonParser() {
			@Override
			public APPResponse parser(String s) {
				Log.i("tag", "GetForwarderStatusRequest:" + s);
				GetForwarderStatusResponse getForwarderStatusResponse = JsonSerializer
						.getInstance().deserialize(s,
								GetForwarderStatusResponse.class);
				return getForwarderStatusResponse;
			}
		};
	}

}
