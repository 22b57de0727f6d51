/*
 * Loads a seller's profile. getFactoryInfoRequest sets the seller info path, puts the token and
 * userId into the inherited values and calls send(). The parser created by createParser logs the
 * raw JSON and deserializes it into a FactoryInfoResponse.
 */
package com.dorlaza.wecats.myself.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.myself.response.FactoryInfoResponse;

public class FactoryInfoRequest extends APPRequest{

	public void getFactoryInfoRequest(String token,String userId) {
		this.path ="fmall/api/my/user/info/seller";
		values.put("token",token);
		values.put("userId",userId);
		send();
		
	}
	
	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String jsonString) {
				Log.i("tag", "FactoryInfoResponse:"+jsonString);
				return JsonSerializer.getInstance().deserialize(jsonString, FactoryInfoResponse.class);
			}
		};
	}
}
