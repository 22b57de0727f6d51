/*
 * Sends a favor request for one company and parses the JSON reply into a FocusForwarderResponse.
 * The method sets path, token and companyId before calling send(); createParser returns the parser
 * for the reply.
 */
package com.dorlaza.wecats.find.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.find.response.FocusForwarderResponse;

/**
 * 关注
 */
public class FocusForwarderRequest extends APPRequest {

	public void toFocusForwarderRequest(String token, String companyId) {
		this.path = "fmall/api/forwarder/favor";
		values.put("token", token);
		values.put("companyId", companyId);
		send();
	}

	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			@Override
			public APPResponse parser(String s) {
				// Logs the raw reply under the tag "tag" before deserializing it.
				Log.i("tag", "FocusForwarderRequest:" + s);
				FocusForwarderResponse response = JsonSerializer.getInstance()
						.deserialize(s, FocusForwarderResponse.class);
				return response;
			}
		};
	}

}
