/*
 * Fetches the sub-categories under one major category: the token and major category code go into
 * the inherited values map before send, and the parser logs the reply JSON and deserializes it
 * into a SubCategoryResponse.
 */
package com.dorlaza.wecats.mall.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.mall.response.SubCategoryResponse;

public class SubCategoryRequest extends APPRequest {

    static final String URL = "/fmall/api/goods/sub/cate/list";

    public void toSubCategoryRequest(String token, String majorCateCode) {

        this.path = URL;
        this.values.put("token", token);
        // The code is stored exactly as the caller passes it; nothing here checks it for null or
        // empty.
        this.values.put("majorCateCode", majorCateCode);
        send();
    }

    @Override
    protected APPResponseParser createParser() {
        return new APPJsonParser() {

            @Override
            public APPResponse parser(String json) {
                Log.i("tag","SubCategoryRequest:"+json);
                return JsonSerializer.getInstance().deserialize(json, SubCategoryResponse.class);
            }

        };
    }
}
