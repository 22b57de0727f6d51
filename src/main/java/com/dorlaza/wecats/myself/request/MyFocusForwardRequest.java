/*
 * Pages through the forwarders the user follows. getMyFocusForwardRequest sets the forwarder list
 * path, adds the token and the page as text (page 1 becomes "1"), and calls send(). The parser
 * logs the reply and deserializes it into a MyFocusForwardResponse.
 */
package com.dorlaza.wecats.myself.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.myself.response.MyFocusForwardResponse;

public class MyFocusForwardRequest extends APPRequest{

	public void getMyFocusForwardRequest(String token,int page) {
		this.path ="fmall/api/my/favor/forwarder/list";
		values.put("token",token);
		values.put("page",String.valueOf(page));
		send();
		
	}
	
	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String jsonString) {
				Log.i("tag", "MyFocusForwardRequest:"+jsonString);
				return JsonSerializer.getInstance().deserialize(jsonString, MyFocusForwardResponse.class);
			}
		};
	}
}
