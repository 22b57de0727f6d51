/*
 * Fetches the recommended category list: only the session token is put into the inherited values
 * map before send, and the reply JSON is logged and deserialized into a RecommendCateResponse,
 * whose list starts empty.
 */
package com.dorlaza.wecats.mall.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.mall.response.RecommendCateResponse;

public class RecommendCateRequest extends APPRequest {

    static final String URL = "/fmall/api/goods/recmd/cate/list";

    public void toRecommendCateRequest(String token) {

        this.path = URL;
        this.values.put("token", token);
        // The path and token are set first, and send is called last.
        send();
    }

    @Override
    protected APPResponseParser createParser() {
        return new APPJsonParser() {

            @Override
            public APPResponse parser(String json) {
                Log.i("tag","RecommendCateRequest:"+json);
                return JsonSerializer.getInstance().deserialize(json, RecommendCateResponse.class);
            }

        };
    }
}
