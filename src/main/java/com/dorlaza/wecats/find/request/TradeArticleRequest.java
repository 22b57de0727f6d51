/*
 * Requests one page of the article list and parses the JSON reply into a TradeArticleResponse. The
 * method sets path, token and page and calls send(); createParser supplies the parser that logs
 * and deserializes the reply.
 */
package com.dorlaza.wecats.find.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.find.response.TradeArticleResponse;

/**
 * 获取贸易文章列表
 * 
 * 
 */
public class TradeArticleRequest extends APPRequest {
	/**
	 * page is converted with String.valueOf, so page 2 is sent as "2"; no bound is checked on it.
	 */
	public void toTradeArticleRequest(String token, int page) {
		this.path = "fmall/api/article/list";
		values.put("token", token);
		values.put("page", String.valueOf(page));
		send();
	}

	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			@Override
			public APPResponse parser(String s) {
				Log.i("tag", "TradeArticleRequest:" + s);
				TradeArticleResponse response = JsonSerializer.getInstance()
						.deserialize(s, TradeArticleResponse.class);
				return response;
			}
		};
	}
}
