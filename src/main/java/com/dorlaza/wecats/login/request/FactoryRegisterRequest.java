/*
 * Builds and sends the factory registration request to the seller path. toFactoryRegister sets the
 * endpoint path, fills the inherited values map and calls send() last. createParser returns a
 * parser that logs the reply and deserializes it into a FactoryRegisterResponse. Unlike the agent
 * and purchaser forms, it sends company name and address instead of sex, city and language.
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
import com.dorlaza.wecats.login.response.FactoryRegisterResponse;

public class FactoryRegisterRequest extends APPRequest {
	
	/**
	 * Six fields, including the hashed password, are always put. avater, favorProductTypes, email,
	 * companyIntroduction, country and careerTitle are skipped when TextUtils.isEmpty reports them
	 * null or empty.
	 */
	public void toFactoryRegister (String mobile, 			//手机号码
			  					  String mobileCode,		//手机获取验证码
								  String password,			//密码
			  					  String avater,			//头像图片名称
			  					  String userName,			//用户姓名
			  					  String companyName,		//工厂名称
			  					  String companyAddress,	//公司地址
			  					  String favorProductTypes,//喜欢的产品类型
			  					  String email,			//电邮
			  					  String country, 			//国家
			  					  String companyIntroduction,			//公司介绍
			  					  String careerTitle)			//职业职称
	{
		path = "/fmall/api/user/seller/reg";
		values.put("mobile", mobile);
		values.put("mobileCode", mobileCode);
		values.put("userName", userName);
		values.put("companyName", companyName);
		values.put("companyAddress", companyAddress);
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
		
		if (!TextUtils.isEmpty(companyIntroduction))
		{
			values.put("companyIntroduction", companyIntroduction);
		}
		if (!TextUtils.isEmpty(country))
		{
			values.put("country", country);
		}
		if (!TextUtils.isEmpty(careerTitle))
		{
			values.put("careerTitle", careerTitle);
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
				Log.i("tag", "FactoryRegisterRequest:"+json);
				return JsonSerializer.getInstance().deserialize(json, FactoryRegisterResponse.class);
			}
		};
	}
}
