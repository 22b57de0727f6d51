/*
 * Fetches the cities available for work. getWorkCity only sets the endpoint path before send() and
 * adds no values. createParser supplies a parser that logs the raw reply and maps it onto
 * GetWorkCityResponse through the JsonSerializer singleton.
 */
package com.dorlaza.wecats.login.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.login.response.GetWorkCityResponse;

public class GetWorkCityRequest extends APPRequest {
	
	public void getWorkCity () 			//获取可工作城市
	{
		path = "fmall/api/user/wk/city";

		send();
	} 
	
	@Override
	protected APPResponseParser createParser()
	{
		return new APPJsonParser() {			
			@Override
			public APPResponse parser(String json)
			{
				Log.i("tag", "GetWorkCityRequest:"+json);
				return JsonSerializer.getInstance().deserialize(json, GetWorkCityResponse.class);
			}
		};
	}
}
