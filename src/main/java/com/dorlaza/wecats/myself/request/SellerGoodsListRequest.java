/*
 * Pages through the goods listed by one seller. toSellerGoodsListRequest sends the token, the
 * seller's userId and the page number as text, then calls send(). The reply is deserialized into
 * the mall package's GoodsListResponse rather than a type of its own, so a change to
 * GoodsListResponse affects this request as well.
 */
package com.dorlaza.wecats.myself.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.mall.response.GoodsListResponse;

public class SellerGoodsListRequest extends APPRequest{

	
	public void toSellerGoodsListRequest(String token,String userId,int page) {
		this.path ="fmall/api/goods/seller/glist";
		values.put("token",token);
		values.put("userId",userId);
		values.put("page",String.valueOf(page));
		send();
		
	}
	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String jsonString) {
				Log.i("tag", "SellerGoodsListRequest:"+jsonString);
				return JsonSerializer.getInstance().deserialize(jsonString, GoodsListResponse.class);
			}
		};
	}

}
