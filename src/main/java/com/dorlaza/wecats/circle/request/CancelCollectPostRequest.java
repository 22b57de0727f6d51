/*
 * Sends token and postId to /fmall/api/msg/unfavor and maps the JSON reply to
 * CancelCollectPostResponse. The method sets the path, then token and postId, then calls send();
 * the parser made by createParser logs the raw text under the tag "tag" before deserializing it.
 */
package com.dorlaza.wecats.circle.request;

import android.util.Log;

import com.dorlaza.wecats.circle.response.CancelCollectPostResponse;
import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;

/**
 * /fmall/api/msg/unfavor
 * 参数	类型	是否必填	默认值	说明
 * token	string	必须		token
 * postId int    必须               贴子Id
 */
public class CancelCollectPostRequest extends APPRequest {
    public void toCancelCollectPostRequest(String token, String postId) {
        path = "/fmall/api/msg/unfavor";
        values.put("token", token);
        values.put("postId", postId);
        send();
    }

    @Override
    protected APPResponseParser createParser() {
        return new APPJsonParser() {

            @Override
            public APPResponse parser(String response) {
                // Logging comes before deserialization, so the raw reply is already in the log
                // even if parsing it throws.
                Log.i("tag", "CancelCollectPostRequest:" + response);
                return JsonSerializer.getInstance().deserialize(response, CancelCollectPostResponse.class);
            }
        };
    }
}
