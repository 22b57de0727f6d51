/*
 * Requests one page of the push list for a given type and parses the JSON reply into a
 * BussinessOpportunityResponse. The method sets path plus the token, page and type keys, then
 * sends; the parser built in createParser handles the reply.
 */
package com.dorlaza.wecats.find.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.find.response.BussinessOpportunityResponse;

/**
 * 商机
 * 
 * 
 */
public class BussinessOpportunityRequest extends APPRequest {

	/**
	 * page and type travel as decimal strings, e.g. page 3 and type 1 become "3" and "1";
	 * GetCommentRequest uses the same path and keys and differs only in its response class.
	 */
	public void toBussinessOpportunityRequest(String token, int page, int type) {
		this.path = "fmall/api/push/list";
		values.put("token", token);
		values.put("page", String.valueOf(page));
		values.put("type", String.valueOf(type));
		send();
	}

	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {

			@Override
			public APPResponse parser(String s) {
				Log.i("tag", "BussinessOpportunityRequest:" + s);
				BussinessOpportunityResponse bussinessOpportunityResponse = JsonSerializer
						.getInstance().deserialize(s,
								BussinessOpportunityResponse.class);
				return bussinessOpportunityResponse;
			}
		};
	}

}
