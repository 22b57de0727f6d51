/*
 * Requests one page of the push list for a given type and parses the reply into a
 * GetCommentResponse. The method sets path, token, page and type, then sends; createParser
 * supplies the parser that logs and deserializes the reply.
 */
package com.dorlaza.wecats.find.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.find.response.GetCommentResponse;

/**
 * 获取商圈/段子
 * 
 * 
 */
public class GetCommentRequest extends APPRequest {
	/**
	 * Path and keys match BussinessOpportunityRequest exactly; the two classes differ only in the
	 * response type they parse into, and page and type are sent as decimal strings.
	 */
	public void toGetCommentRequest(String token, int page, int type) {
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
				Log.i("tag", "GetCommentRequest:" + s);
				GetCommentResponse getCommentResponse = JsonSerializer
						.getInstance().deserialize(s, GetCommentResponse.class);
				return getCommentResponse;
			}
		};
	}
}
