/*
 * Asks for one page of goods in a category: the token, category code and page number go into the
 * inherited values map, send issues the call, and the parser logs the reply JSON and deserializes
 * it into a GoodsListResponse.
 */
package com.dorlaza.wecats.mall.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.mall.response.GoodsListResponse;

public class GoodsListRequest extends APPRequest {

    static final String URL = "/fmall/api/goods/list";

    public void toGoodsListRequest(String token, String minCateCode, int page) {
        
        this.path = URL; 
        this.values.put("token", token);
        this.values.put("minCateCode",minCateCode);
        // The page number is turned into text for the string map; page 3 is sent as "3".
        this.values.put("page", String.valueOf(page));

        // send comes after the path and every parameter have been set.
        send();
    }

    @Override
    protected APPResponseParser createParser() {
        return new APPJsonParser() {

            @Override
            public APPResponse parser(String json) {
                Log.i("tag","GoodsListRequest:"+json);
                return JsonSerializer.getInstance().deserialize(json,  GoodsListResponse.class);
            }

        };
    }
}
