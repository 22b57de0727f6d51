/*
 * Pages through the brokers the user follows. getMyFocusAgentRequest sets the broker list path,
 * adds the token and the page as text, and calls send(). The parser deserializes the reply into a
 * MyFocusAgentResponse. The seller, forwarder and buyer list requests differ from this one only in
 * path and response class.
 */
package com.dorlaza.wecats.myself.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.myself.response.MyFocusAgentResponse;

public class MyFocusAgentRequest extends APPRequest{

	public void getMyFocusAgentRequest(String token,int page) {
		this.path ="fmall/api/my/favor/broker/list";
		values.put("token",token);
		values.put("page",String.valueOf(page));
		send();
		
	}
	
	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String jsonString) {
				Log.i("tag", "MyFocusAgentRequest:"+jsonString);
				return JsonSerializer.getInstance().deserialize(jsonString, MyFocusAgentResponse.class);
			}
		};
	}
}
