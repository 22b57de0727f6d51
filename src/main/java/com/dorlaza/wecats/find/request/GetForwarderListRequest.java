/*
 * Requests one page of forwarder companies, optionally for one city, and parses the JSON reply
 * into a GetForwarderListResponse. token and page are always set, city is added only when present,
 * and send() runs after all keys are in place.
 */
package com.dorlaza.wecats.find.request;

import android.text.TextUtils;
import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.find.response.GetForwarderListResponse;

/**
 * 获取货代列表
 * 
 * 
 */
public class GetForwarderListRequest extends APPRequest {

	public void getForwarderListRequest(String token, int page, String city) {
		this.path = "fmall/api/forwarder/list";
		values.put("token", token);
		values.put("page", String.valueOf(page));
		// TextUtils.isEmpty treats null and "" alike, so either leaves out the "city" key
		// altogether; e.g. city "" with page 1 sends only token and page "1".
		if (!TextUtils.isEmpty(city)) {
			values.put("city", city);
		}
		send();
	}

	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {

			@Override
			public APPResponse parser(String s) {
				Log.i("tag", "GetForwarderListRequest:" + s);
				GetForwarderListResponse getForwarderListResponse = JsonSerializer
						.getInstance().deserialize(s,
								GetForwarderListResponse.class);
				return getForwarderListResponse;
			}
		};
	}

}
