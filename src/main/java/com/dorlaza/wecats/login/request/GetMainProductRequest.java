/*
 * Fetches the product type list. getMainProduct sets the endpoint path and calls send() with no
 * parameters. The parser from createParser logs the reply and deserializes it with the shared
 * JsonSerializer into a GetMainProductResponse.
 */
package com.dorlaza.wecats.login.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.login.response.GetMainProductResponse;

public class GetMainProductRequest extends APPRequest {
	
	public void getMainProduct () 			//获取主要产品类型
	{
		path = "/fmall/api/prod/types";

		send();
	} 
	
	@Override
	protected APPResponseParser createParser()
	{
		return new APPJsonParser() {			
			@Override
			public APPResponse parser(String json)
			{
				Log.i("tag", "GetMainProductRequest:"+json);
				return JsonSerializer.getInstance().deserialize(json, GetMainProductResponse.class);
			}
		};
	}
}
