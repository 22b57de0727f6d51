/*
 * Sends edits to a buyer profile by the same steps as EditAgentInfoRequest, but to the buyer edit
 * path. It also takes a careerTitle, and it takes userComp as its last parameter. Each optional
 * field is added only when it has text, and then send() is called. The reply becomes an
 * EditPurchaserInfoResponse.
 */
package com.dorlaza.wecats.myself.request;

import android.text.TextUtils;
import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.myself.response.EditPurchaserInfoResponse;

public class EditPurchaserInfoRequest extends APPRequest{

	
	/**
	 * TextUtils.isEmpty is true for both null and "", so either one drops that field from the
	 * request. englName is sent as englishName and userComp as userCompany. Callers must keep the
	 * argument order, since most parameters are Strings and a swap still compiles.
	 */
	public void toEditPurchaserInfoRequest(String token,String userName,String englName,String careerTitle,String city,String 
			country,int sex,String showMobileNum,String avater,String favorProductList, String languageList,String 
			introduction,String email,String userCompanyAddress,String userComp) {
		this.path ="fmall/api/my/info/buyer/edit";
		values.put("token",token);
		if (!TextUtils.isEmpty(userName)) {
			values.put("userName", userName);
		}
		if (!TextUtils.isEmpty(englName)) {
			values.put("englishName", englName);
		}
		if (!TextUtils.isEmpty(careerTitle)) {
			values.put("careerTitle", careerTitle);
		}
		if (!TextUtils.isEmpty(city)) {
			values.put("city", city);
		}
		if (!TextUtils.isEmpty(country)) {
			values.put("country", country);
		}
		// An int turned into text is never empty, so sex is always included, for example 1 as "1".
		if (!TextUtils.isEmpty(String.valueOf(sex))) {
			values.put("sex", String.valueOf(sex));
		}
		if (!TextUtils.isEmpty(showMobileNum)) {
			values.put("showMobileNum", showMobileNum);
		}
		if (!TextUtils.isEmpty(avater)) {
			values.put("avater", avater);
		}
		if (!TextUtils.isEmpty(favorProductList)) {
			values.put("favorProductList", favorProductList);
		}
		if (!TextUtils.isEmpty(languageList)) {
			values.put("languageList", languageList);
		}
		if (!TextUtils.isEmpty(introduction)) {
			values.put("introduction", introduction);
		}
		if (!TextUtils.isEmpty(email)) {
			values.put("email", email);
		}
		if (!TextUtils.isEmpty(userCompanyAddress)) {
			values.put("userCompanyAddress", userCompanyAddress);
		}
		if (!TextUtils.isEmpty(userComp)) {
			values.put("userCompany", userComp);
		}
		send();
		
	}
	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String jsonString) {
				Log.i("tag", "EditPurchaserInfoRequest:"+jsonString);
				return JsonSerializer.getInstance().deserialize(jsonString, EditPurchaserInfoResponse.class);
			}
		};
	}
}
