/*
 * Follows another user and mirrors CancleFocusRequest, using the favor path instead of unfavor.
 * toFocusRequest puts the token and the target userId into the inherited values and calls send(),
 * and the reply is deserialized into a FocusResponse.
 */
package com.dorlaza.wecats.myself.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.myself.response.FocusResponse;

public class FocusRequest extends APPRequest{

	public void toFocusRequest(String token,String userId) {
		this.path ="fmall/api/user/favor";
		values.put("token",token);
		values.put("userId",userId);
		send();
		
	}
	
	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String jsonString) {
				Log.i("tag", "FocusRequest:"+jsonString);
				return JsonSerializer.getInstance().deserialize(jsonString, FocusResponse.class);
			}
		};
	}
}
