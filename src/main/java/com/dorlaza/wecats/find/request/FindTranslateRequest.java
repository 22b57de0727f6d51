/*
 * Submits a new translation request with contact details, a time range, language and city, and
 * parses the JSON reply into a FindTranslateResponse. All eight arguments are copied into the
 * inherited values map under keys matching their names, then send() is called; createParser
 * supplies the reply parser.
 */
package com.dorlaza.wecats.find.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.find.response.FindTranslateResponse;

/**
 * 找翻译
 */
public class FindTranslateRequest extends APPRequest {

	/**
	 * No argument is checked or left out, unlike the optional keys in TranslateListRequest, so
	 * empty strings are put as given; startTime and endTime pass through as strings with no format
	 * check here.
	 */
	public void toFindTranslateRequest(String token, String content,
			String contactName, String contactMobile, String endTime,
			String startTime, String language, String city) {

		this.path = "fmall/api/translate/add";
		values.put("token", token);
		values.put("content", content);
		values.put("contactName", contactName);
		values.put("contactMobile", contactMobile);
		values.put("endTime", endTime);
		values.put("startTime", startTime);
		values.put("language", language);
		values.put("city", city);
		send();
	}

	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			@Override
			public APPResponse parser(String s) {
				Log.i("tag", "FindTranslateRequest:" + s);
				FindTranslateResponse response = JsonSerializer.getInstance()
						.deserialize(s, FindTranslateResponse.class);
				return response;
			}
		};
	}

}
