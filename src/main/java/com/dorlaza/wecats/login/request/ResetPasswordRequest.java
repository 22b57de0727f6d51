/*
 * Resets a password using an SMS code. toResetPassword sets the path, puts mobile, mobileCode and
 * the MD5.getStringMD5 result of the new password into values, then calls send(). createParser's
 * parser logs the reply and deserializes it into a ResetPasswordResponse.
 */
package com.dorlaza.wecats.login.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.common.utils.string.MD5;
import com.dorlaza.wecats.login.response.ResetPasswordResponse;

public class ResetPasswordRequest extends APPRequest {
	
	public void toResetPassword(String mobile, String mobileCode, String newPassword)
	{
		path = "/fmall/api/user/change/password";
		values.put("mobile", mobile);
		values.put("mobileCode", mobileCode);
		// The new password is stored under the key newPassword, not password as in login.
		values.put("newPassword", MD5.getStringMD5(newPassword));
		send();
	}
	
	
	@Override
	protected APPResponseParser createParser()
	{
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String json)
			{
				Log.i("tag", "ResetPasswordRequest:"+json);
				return JsonSerializer.getInstance().deserialize(json, ResetPasswordResponse.class);
			}
		};
	}
}
