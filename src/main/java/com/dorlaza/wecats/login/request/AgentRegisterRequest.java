/*
 * Builds and sends the agent registration request to the broker path. toAgientRegister sets the
 * endpoint path, fills the inherited values map with form fields and calls send() only after every
 * field is in. createParser returns a parser that logs the raw reply and deserializes it into an
 * AgentRegisterResponse.
 */
package com.dorlaza.wecats.login.request;

import android.text.TextUtils;
import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.common.utils.string.MD5;
import com.dorlaza.wecats.login.response.AgentRegisterResponse;

public class AgentRegisterRequest extends APPRequest {
	
	/**
	 * mobile, mobileCode, userName, sex, city, language and password are put whatever their value.
	 * avater, favorProductTypes, email, birthday, introduction and country are added only when
	 * TextUtils.isEmpty is false, so both null and "" leave the key out entirely.
	 */
	public void toAgientRegister (String mobile, 			//手机号码
			  					  String mobileCode,		//手机获取验证码
								  String password,			//密码
			  					  String avater,			//头像图片名称
			  					  String userName,			//用户姓名
			  					  int sex,			//代理商性别
			  					  String city,			//代理商城市
			  					  String language,			//用户选择的语言
			  					  String birthday,			//代理商出生日期
			  					  String favorProductTypes,//代理商喜欢的产品类型
			  					  String email,			//代理商电邮
			  					  String country, //代理商国家
			  					  String introduction)			//代理商介绍
	{
		path = "fmall/api/user/broker/reg";
		values.put("mobile", mobile);
		values.put("mobileCode", mobileCode);
		values.put("userName", userName);
		// sex is sent as its decimal text, for example 2 becomes "2".
		values.put("sex", String.valueOf(sex));
		values.put("city", city);
		values.put("language", language);
		// Only the string returned by MD5.getStringMD5 is stored, not the password as typed.
		values.put("password", MD5.getStringMD5(password));
		
		if (!TextUtils.isEmpty(avater))
		{
			values.put("avater", avater);
		}
		
		if (!TextUtils.isEmpty(favorProductTypes))
		{
			values.put("favorProductTypes", favorProductTypes);
		}
		
		if (!TextUtils.isEmpty(email))
		{
			values.put("email", email);
		}
		if (!TextUtils.isEmpty(birthday))
		{
			values.put("birthday", birthday);
		}
		if (!TextUtils.isEmpty(introduction))
		{
			values.put("introduction", introduction);
		}
		if (!TextUtils.isEmpty(country))
		{
			values.put("country", country);
		}
		send();
	}
	
	@Override
	protected APPResponseParser createParser()
	{
		return new APPJsonParser() {			
			@Override
			public APPResponse parser(String json)
			{
				Log.i("tag", "AgentRegisterRequest:"+json);
				return JsonSerializer.getInstance().deserialize(json, AgentRegisterResponse.class);
			}
		};
	}
}
