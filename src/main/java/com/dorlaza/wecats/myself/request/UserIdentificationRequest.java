/*
 * Submits an identity document image for certification. toUserIdentificationRequest sets the path
 * and the token, but it adds IDImgUrl and calls send() only when the URL has text. The reply is
 * deserialized into a UserIdentificationResponse.
 */
package com.dorlaza.wecats.myself.request;

import android.text.TextUtils;
import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.myself.response.UserIdentificationResponse;

public class UserIdentificationRequest extends APPRequest{

	
	public void toUserIdentificationRequest(String token,String IDImgUrl) {
		this.path ="fmall/api/user/cer";
		values.put("token",token);
		// With a null or empty IDImgUrl nothing is sent and no response arrives, although the path
		// and token are already stored on this instance.
		if (!TextUtils.isEmpty(IDImgUrl)) {
			values.put("IDImgUrl",IDImgUrl);
			send();
		}
		
	}
	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String jsonString) {
				Log.i("tag", "UserIdentificationRequest:"+jsonString);
				return JsonSerializer.getInstance().deserialize(jsonString, UserIdentificationResponse.class);
			}
		};
	}
}
