/*
 * Sends a login by mobile number and password. toLogin sets the path, puts the mobile number and
 * the MD5.getStringMD5 result into values, then calls send(). The parser logs the reply and yields
 * a LoginResponse.
 */
package com.dorlaza.wecats.login.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.common.utils.string.MD5;
import com.dorlaza.wecats.login.response.LoginResponse;

public class LoginRequest extends APPRequest {

	public static final String AESKEY = "AES_KEY_PLACEHOLDER"; 
	
	
	/***
	 * 登录
	 * @param mobile
	 * @param password
	 */
	public void toLogin(String mobile,String password)
	{
		path = "/fmall/api/user/login";
		values.put("mobile", mobile);
		values.put("password", MD5.getStringMD5(password));
		send();
	}
	
	@Override
	protected APPResponseParser createParser()
	{
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String json)
			{
				// The raw reply is logged before parsing, so it reaches the log even when
				// deserialization fails.
				Log.i("tag", "LoginRequest:"+json);
				return JsonSerializer.getInstance().deserialize(json, LoginResponse.class);
			}
		};
	}
}
