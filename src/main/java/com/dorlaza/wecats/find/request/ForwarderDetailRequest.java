/*
 * Requests the detail of one company by companyId and parses the JSON reply into a
 * ForwarderDetailResponse. getForwarderDetailRequest fills path, token and companyId and then
 * calls send(); the parser from createParser logs the reply and deserializes it.
 */
package com.dorlaza.wecats.find.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.find.response.ForwarderDetailResponse;

/**
 * 货代详情
 * */
public class ForwarderDetailRequest extends APPRequest {

	/**
	 * Uses the same keys as FocusForwarderRequest and CancleFocusForwarderRequest, but on the
	 * detail path, so the reply is read as a ForwarderDetailResponse.
	 */
	public void getForwarderDetailRequest(String token, String companyId) {
		this.path = "fmall/api/forwarder/detail";
		values.put("token", token);
		values.put("companyId", companyId);
		send();
	}

	@Override
	protected APPResponseParser createParser() {

		return new APPJsonParser() {
			@Override
			public APPResponse parser(String s) {
				Log.i("tag", "ForwarderDetailRequest:" + s);
				ForwarderDetailResponse forwarderDetailResponse = JsonSerializer
						.getInstance().deserialize(s,
								ForwarderDetailResponse.class);
				return forwarderDetailResponse;
			}
		};
	}

}
