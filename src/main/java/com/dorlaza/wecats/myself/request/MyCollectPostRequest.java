/*
 * Pages through the posts the user has saved. toMyCollectRequest sends the token and the page
 * number, turned into text with String.valueOf so that page 2 goes out as "2", then calls send().
 * The reply is deserialized into a MyCollectPostResponse.
 */
package com.dorlaza.wecats.myself.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.myself.response.MyCollectPostResponse;

public class MyCollectPostRequest extends APPRequest{

	/**
	 * The page number is not checked here, so 0 or a negative value is sent unchanged.
	 */
	public void toMyCollectRequest(String token,int page) {
		this.path ="fmall/api/my/favor/msg/list";
		values.put("token",token);
		values.put("page",String.valueOf(page));
		send();
		
	}
	
	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String jsonString) {
				Log.i("tag", "MyCollectPostRequest:"+jsonString);
				return JsonSerializer.getInstance().deserialize(jsonString, MyCollectPostResponse.class);
			}
		};
	}
}
