/*
 * Requests YunXin account information for a user token. toYunXinCertificationInfo picks one of two
 * paths by isCreate, puts the token and calls send(). createParser's parser deserializes the reply
 * into a YunXinCertificationInfoResponse.
 */
package com.dorlaza.wecats.login.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.login.response.YunXinCertificationInfoResponse;

public class YunXinCertificationInfoRequest extends APPRequest {
	
	public void toYunXinCertificationInfo(String token, Boolean isCreate)
	{
		// true selects the create path and false the plain lookup. A null isCreate throws
		// NullPointerException on unboxing before path is set.
		if(isCreate){
			path = "/fmall/api/user/create/yxInfo";
		}else{
			path = "/fmall/api/user/yxInfo";
		}
		values.put("token", token);
		send();
	}
	
	
	@Override
	protected APPResponseParser createParser()
	{
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String json)
			{
				Log.i("tag", "YunXinCertificationInfoRequest:"+json);
				return JsonSerializer.getInstance().deserialize(json, YunXinCertificationInfoResponse.class);
			}
		};
	}
}
