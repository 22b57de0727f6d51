/*
 * Asks for the current user's certification status. Unlike the profile lookups, it sends only the
 * token and no userId. toGetIdentificationStatusRequest sets the path and token before calling
 * send(), and the parser maps the JSON reply to a GetIdentificationStatusResponse.
 */
package com.dorlaza.wecats.myself.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.myself.response.GetIdentificationStatusResponse;

public class GetIdentificationStatusRequest extends APPRequest{

	public void toGetIdentificationStatusRequest(String token) {
		this.path ="fmall/api/my/cer/status";
		values.put("token",token);
		send();
		
	}

	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String jsonString) {
				Log.i("tag", "GetIdentificationStatusRequest:"+jsonString);
				return JsonSerializer.getInstance().deserialize(jsonString, GetIdentificationStatusResponse.class);
			}
		};
	}
}
