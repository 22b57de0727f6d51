/*
 * Fetches the top-level category list: the session token is the only parameter put into the
 * inherited values map before send, and the reply JSON is logged and deserialized into a
 * TopCategoryResponse holding the category items.
 */
package com.dorlaza.wecats.mall.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.mall.response.TopCategoryResponse;

public class TopCategoryRequest extends APPRequest {

    static final String URL = "/fmall/api/goods/major/cate/list";

    public void toTopCategoryRequest(String token) {

        this.path = URL;
        this.values.put("token", token);
        // Path and token must already be in place when send runs.
        send();
    }

    @Override
    protected APPResponseParser createParser() {
        return new APPJsonParser() {

            @Override
            public APPResponse parser(String json) {
                Log.i("tag","TopCategoryRequest:"+json);
                return JsonSerializer.getInstance().deserialize(json, TopCategoryResponse.class);
            }

        };
    }
}
