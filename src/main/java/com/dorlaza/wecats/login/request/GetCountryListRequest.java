/*
 * Requests the list of countries a user can belong to. getCountryListRequest sets the path and
 * sends with no form values. The parser from createParser logs the reply JSON and deserializes it
 * into a GetCountryListResponse.
 */
package com.dorlaza.wecats.login.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.login.response.GetCountryListResponse;

public class GetCountryListRequest extends APPRequest {
	
	public void getCountryListRequest () 			//获取归属国
	{
		path = "fmall/api/user/country/list";

		send();
	} 
	
	@Override
	protected APPResponseParser createParser()
	{
		return new APPJsonParser() {			
			@Override
			public APPResponse parser(String json)
			{
				Log.i("tag", "GetCountryListRequest:"+json);
				return JsonSerializer.getInstance().deserialize(json, GetCountryListResponse.class);
			}
		};
	}
}
