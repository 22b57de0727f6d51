/*
 * Asks the server to send an SMS verification code. getVerificationCode sets the path, puts the
 * mobile number and a type string, then calls send(). The parser from createParser turns the reply
 * into a VerificationCodeResponse.
 */
package com.dorlaza.wecats.login.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.login.response.VerificationCodeResponse;

public class VerificationCodeRequest extends APPRequest {

	/**
	 * The allowed type values are Register for sign-up and ResetPassword for a password change.
	 * The string ResetPassword holds is "password", not its own name.
	 */
	public static final String Register = "register";	//注册
	public static final String ResetPassword = "password";	//修改密码
	
	/***
	 * 获取验证码
	 * @param userPhoneNumber : 电话号码
	 * @param type: 类型（注册：register，重置密码：password）
	 */
	public void getVerificationCode(String userPhoneNumber, String type)
	{
		path = "/fmall/api/sms/get/registerCode";
		values.put("mobile", userPhoneNumber);
		values.put("type",type);
		send();
	}
	
	@Override
	protected APPResponseParser createParser()
	{
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String json)
			{
				Log.i("tag", "VerificationCodeRequest:"+json);
				return JsonSerializer.getInstance().deserialize(json, VerificationCodeResponse.class);
			}
		};
	}
}
