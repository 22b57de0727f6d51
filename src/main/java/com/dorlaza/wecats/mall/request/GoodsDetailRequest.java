/*
 * Fetches one goods record: toGoodsDetailRequest fills the inherited path and values map with the
 * token and goods id, then calls send, and the parser from createParser logs the raw reply and
 * deserializes it into a GoodsDetailResponse.
 */
package com.dorlaza.wecats.mall.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.mall.response.GoodsDetailResponse;

public class GoodsDetailRequest extends APPRequest {

    static final String URL = "fmall/api/goods/info";

    public void toGoodsDetailRequest(String token, int goodsId) {

        this.path = URL;
        this.values.put("token", token);
        // The values map takes text, so the int id is sent in decimal form; goodsId 42 goes out as
        // "42".
        this.values.put("goodsId", String.valueOf(goodsId));
        send();
    }

    @Override
    protected APPResponseParser createParser() {
        return new APPJsonParser() {

            @Override
            public APPResponse parser(String json) {
                Log.i("tag","GoodsDetailRequest:"+json);
                return JsonSerializer.getInstance().deserialize(json, GoodsDetailResponse.class);
            }

        };
    }
}
