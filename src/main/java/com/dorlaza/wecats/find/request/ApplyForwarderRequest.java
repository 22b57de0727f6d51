/*
 * Builds and sends a forwarder registration for one company and turns the server's JSON reply into
 * an ApplyForwarderResponse. toApplyForwarderRequest sets the inherited path, fills the inherited
 * values map with the company fields and then calls send(); the parser returned by createParser
 * handles the reply text.
 */
package com.dorlaza.wecats.find.request;

import android.text.TextUtils;
import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.find.response.ApplyForwarderResponse;

/**
 * 申请成为货代
 * 
 */
public class ApplyForwarderRequest extends APPRequest {

	/**
	 * Twelve of the thirteen arguments are put under keys matching their names with no check, so
	 * the caller must supply them; send() comes last, after path and every key are in place.
	 */
	public void toApplyForwarderRequest(String token, String companyName,
			String companyAddress, String city, String companyMobileNum,
			String companyMainBusiness, String companyIntroduction,
			String companyEmail, String companyRegNum,
			String companyIDCardNum, String companyLicenseImg,
			String companyIDCardImg, String logo) {
		this.path = "fmall/api/forwarder/reg";
		values.put("token", token);
		values.put("companyName", companyName);
		values.put("companyAddress", companyAddress);
		values.put("city", city);
		values.put("companyMobileNum", companyMobileNum);
		values.put("companyMainBusiness", companyMainBusiness);
		values.put("companyIntroduction", companyIntroduction);
		values.put("companyEmail", companyEmail);
		values.put("companyRegNum", companyRegNum);
		values.put("companyIDCardNum", companyIDCardNum);
		values.put("companyLicenseImg", companyLicenseImg);
		values.put("companyIDCardImg", companyIDCardImg);
		// TextUtils.isEmpty is true for both null and "", so an absent logo leaves the "logo" key
		// out entirely instead of sending it blank.
		if (!TextUtils.isEmpty(logo)) {
			values.put("logo", logo);
		}
		send();

	}

	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			@Override
			public APPResponse parser(String s) {
				// The full raw reply is logged under the tag "tag", prefixed with the class name,
				// before it is deserialized.
				Log.i("tag", "ApplyForwarderRequest:" + s);
				ApplyForwarderResponse response = JsonSerializer.getInstance()
						.deserialize(s, ApplyForwarderResponse.class);
				return response;
			}
		};
	}

}
