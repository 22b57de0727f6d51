/*
 * Pages through one user's posts. getMyPostRequest sends the token, the pager argument under the
 * key page, and the userId, then calls send(). The reply is deserialized into a MyPostResponse.
 * Unlike the collected-post list, it names whose posts to load with userId.
 */
package com.dorlaza.wecats.myself.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.myself.response.MyPostResponse;

public class MyPostRequest extends APPRequest{

	
	public void getMyPostRequest(String token,int pager,String userId) {
		this.path ="fmall/api/my/msg/list";
		values.put("token",token);
		values.put("page",String.valueOf(pager));
		values.put("userId",userId);
		send();
		
	}
	
	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String jsonString) {
				Log.i("tag", "MyPostRequest:"+jsonString);
				return JsonSerializer.getInstance().deserialize(jsonString, MyPostResponse.class);
			}
		};
	}

}
