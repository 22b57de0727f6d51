/*
 * Requests one page of translation requests, optionally filtered by language and city, and parses
 * the JSON reply into a TranslateListResponse. token and page are always set, each filter only
 * when non-empty, and send() comes after all keys are set.
 */
package com.dorlaza.wecats.find.request;

import android.text.TextUtils;
import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.find.response.TranslateListResponse;

/**
 * 获取翻译 列表
 * 
 * 
 */
public class TranslateListRequest extends APPRequest {

	public void toTranslateListRequest(String token, int page,
			String language, String city) {
		this.path = "fmall/api/translate/list";
		values.put("token", token);
		values.put("page", String.valueOf(page));
		// Each filter is checked on its own, so e.g. language "" with a city given sends token,
		// page and city but no language key.
		if (!TextUtils.isEmpty(language)) {
			values.put("language", language);
		}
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
				Log.i("tag", "TranslateListRequest:" + s);
				TranslateListResponse response = JsonSerializer.getInstance()
						.deserialize(s, TranslateListResponse.class);
				return response;
			}
		};
	}

}
