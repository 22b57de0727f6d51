/*
 * Loads a buyer's profile the same way AgentInfoRequest loads a broker's. getPurchaserInfoRequest
 * sets the buyer info path, adds the token and userId, and calls send(). The parser maps the
 * logged JSON reply to a PurchaserInfoResponse.
 */
package com.dorlaza.wecats.myself.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.myself.response.PurchaserInfoResponse;

public class PurchaserInfoRequest extends APPRequest{

	public void getPurchaserInfoRequest(String token,String userId) {
		this.path ="fmall/api/my/user/info/buyer";
		values.put("token",token);
		values.put("userId",userId);
		send();
		
	}
	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String jsonString) {
				Log.i("tag", "PurchaserInfoRequest:"+jsonString);
				return JsonSerializer.getInstance().deserialize(jsonString, PurchaserInfoResponse.class);
			}
		};
	}
	
}
