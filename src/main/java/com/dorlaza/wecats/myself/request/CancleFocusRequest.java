/*
 * Removes a follow on another user. toCancleFocusRequest puts the token and the target userId into
 * the inherited values, sets the unfavor path and calls send(). The parser supplied by
 * createParser logs the raw JSON reply and deserializes it into a CancleFocusResponse.
 */
package com.dorlaza.wecats.myself.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.myself.response.CancleFocusResponse;

public class CancleFocusRequest extends APPRequest{

	public void toCancleFocusRequest(String token,String userId) {
		this.path ="fmall/api/user/unfavor";
		values.put("token",token);
		values.put("userId",userId);
		send();
		
	}
	
	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String jsonString) {
				Log.i("tag", "CancleFocusRequest:"+jsonString);
				return JsonSerializer.getInstance().deserialize(jsonString, CancleFocusResponse.class);
			}
		};
	}
}
