/*
 * Sends a category code with an image value to the category update path: the token, code and img
 * text go into the inherited values map before send, and the reply JSON is logged and deserialized
 * into a ThirdCategoryImageResponse, which carries only the base result fields.
 */
package com.dorlaza.wecats.mall.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.mall.response.ThirdCategoryImageResponse;

public class ThirdCategoryImageRequest extends APPRequest {

    static final String URL = "fmall/api/goods/update/cate";

    public void toThirdCategpryImageRequest(String token, String categoryCode, String img) {

        this.path = URL;
        this.values.put("token", token);
        this.values.put("categoryCode", categoryCode);
        // img is passed through unchanged as whatever text the caller supplies.
        this.values.put("img", img);

        send();
    }

    @Override
    protected APPResponseParser createParser() {
        return new APPJsonParser() {

            @Override
            public APPResponse parser(String json) {
                Log.i("tag","ThirdCategoryImageRequest:"+json);
                // The reply needs no fields beyond the base response, so it is deserialized into a
                // class that adds none.
                return JsonSerializer.getInstance().deserialize(json,
                        ThirdCategoryImageResponse.class);
            }

        };
    }
}
