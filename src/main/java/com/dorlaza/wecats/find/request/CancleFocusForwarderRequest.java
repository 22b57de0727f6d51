/*
 * Sends an unfavor request for one company and parses the JSON reply into a
 * CancleFocusForwarderResponse. toCancleFocusForwarderRequest sets the path, puts token and
 * companyId into the inherited values and calls send() last; createParser supplies the reply
 * parser.
 */
package com.dorlaza.wecats.find.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.find.response.CancleFocusForwarderResponse;

/**
 * 取消关注
 * */
public class CancleFocusForwarderRequest extends APPRequest {

	/**
	 * Mirrors FocusForwarderRequest: the same two keys go to the unfavor path instead of the favor
	 * path.
	 */
	public void toCancleFocusForwarderRequest(String token, String companyId) {
		this.path = "fmall/api/forwarder/unfavor";
		values.put("token", token);
		values.put("companyId", companyId);
		send();
	}

	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {

			@Override
			public APPResponse parser(String s) {
				// Logs the whole reply text before parsing it.
				Log.i("tag", "CancleFocusForwarderRequest:" + s);
				CancleFocusForwarderResponse cancleFocusForwarderResponse = JsonSerializer
						.getInstance().deserialize(s,
								CancleFocusForwarderResponse.class);
				return cancleFocusForwarderResponse;
			}
		};
	}

}
