/*
 * Fetches the selectable languages. getLanguageList sets the endpoint path and calls send()
 * without adding any values. createParser's parser logs the raw JSON under the tag "tag" before
 * deserializing it into a GetLanguageListResponse.
 */
package com.dorlaza.wecats.login.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.login.response.GetLanguageListResponse;

public class GetLanguageListRequest extends APPRequest {
	
	public void getLanguageList () 			//获取语言列表
	{
		path = "/fmall/api/language/list";

		send();
	} 
	
	@Override
	protected APPResponseParser createParser()
	{
		return new APPJsonParser() {			
			@Override
			public APPResponse parser(String json)
			{
				Log.i("tag", "GetLanguageListRequest:"+json);
				return JsonSerializer.getInstance().deserialize(json, GetLanguageListResponse.class);
			}
		};
	}
}
