/*
 * Sends edits to a broker profile. toEditAgentInfoRequest sets the edit path, always adds the
 * token, adds each other field only when it has text, and then calls send(). The parser from
 * createParser logs the JSON reply and deserializes it into an EditAgentInfoResponse.
 */
package com.dorlaza.wecats.myself.request;

import android.text.TextUtils;
import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.myself.response.EditAgentInfoResponse;

public class EditAgentInfoRequest extends APPRequest{

	
	/**
	 * Fields that are null or empty are left out entirely, so only what the caller filled in goes
	 * to the server. For example, passing only city "Lyon" yields the token, city and sex entries.
	 * Some parameters go out under other keys: englName as englishName and userComp as
	 * userCompany.
	 */
	public void toEditAgentInfoRequest(String token,String userName,String englName,String userComp,String city,String 
			country,int sex,String showMobileNum,String avater,String favorProductList, String languageList,String 
			introduction,String email,String userCompanyAddress) {
		this.path ="fmall/api/my/info/broker/edit";
		values.put("token",token);
		if (!TextUtils.isEmpty(userName)) {
			Log.e("tag", "userName:"+userName);
			values.put("userName", userName);
		}
		if (!TextUtils.isEmpty(englName)) {
			values.put("englishName", englName);
		}
		if (!TextUtils.isEmpty(userComp)) {
			values.put("userCompany", userComp);
		}
		if (!TextUtils.isEmpty(city)) {
			values.put("city", city);
		}
		if (!TextUtils.isEmpty(country)) {
			Log.e("tag", "country:"+country);
			values.put("country", country);
		}
		// String.valueOf of an int is never empty, so this test always passes and sex is sent on
		// every call; a 0 goes out as "0".
		if (!TextUtils.isEmpty(String.valueOf(sex))) {
			values.put("sex", String.valueOf(sex));
		}
		if (!TextUtils.isEmpty(showMobileNum)) {
			values.put("showMobileNum", showMobileNum);
		}
		if (!TextUtils.isEmpty(avater)) {
			Log.e("tag", "avater:"+avater);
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
		send();
		
	}
	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String jsonString) {
				Log.i("tag", "EditAgentInfoRequest:"+jsonString);
				return JsonSerializer.getInstance().deserialize(jsonString, EditAgentInfoResponse.class);
			}
		};
	}
}
