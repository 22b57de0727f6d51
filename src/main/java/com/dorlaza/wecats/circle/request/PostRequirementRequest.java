/*
 * Publishes a new post to /fmall/api/msg/add, choosing which optional keys to send from whether
 * prodType, language and city are empty, and deserializes the JSON reply into
 * PostRequirementResponse.
 */
package com.dorlaza.wecats.circle.request;

import android.util.Log;

import com.dorlaza.wecats.circle.response.PostRequirementResponse;
import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;

public class PostRequirementRequest extends APPRequest {
    /**
     * Calls isEmpty() directly, so a null language throws NullPointerException before anything is
     * sent; token, content, type and imgs are put in every branch, with type sent as its decimal
     * text.
     */
    public void toPostRequirementRequest(String token, String content, int type, String prodType, String language, String city, String jsonImage) {
        // When language is empty, prodType and city are still sent but the language key is left
        // out; when all three are empty, none of their keys is sent.
        if (language.isEmpty() && !(prodType.isEmpty() && city.isEmpty())) {
            path = "/fmall/api/msg/add";
            values.put("token", token);
            values.put("content", content);
            values.put("type", String.valueOf(type));
            values.put("imgs", jsonImage);
            values.put("prodType", prodType);
            values.put("city", city);
        } else if (prodType.isEmpty() && language.isEmpty() && city.isEmpty()) {
            path = "/fmall/api/msg/add";
            values.put("token", token);
            values.put("content", content);
            values.put("type", String.valueOf(type));
            values.put("imgs", jsonImage);
        } else {
            path = "/fmall/api/msg/add";
            values.put("token", token);
            values.put("content", content);
            values.put("type", String.valueOf(type));
            values.put("imgs", jsonImage);
            values.put("prodType", prodType);
            values.put("language", language);
            values.put("city", city);
        }
        send();
    }

    @Override
    protected APPResponseParser createParser() {
        return new APPJsonParser() {

            @Override
            public APPResponse parser(String response) {
                Log.i("tag", "PostRequirementRequest:" + response);
                return JsonSerializer.getInstance().deserialize(response, PostRequirementResponse.class);
            }
        };
    }
}
