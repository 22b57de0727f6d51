/*
 * Sends token and postId to /fmall/api/msg/favor and deserializes the JSON reply into
 * CollectPostResponse, logging the raw text first. It has the same shape as the unfavor request
 * apart from the path and the response class.
 */
package com.dorlaza.wecats.circle.request;

import android.util.Log;

import com.dorlaza.wecats.circle.response.CollectPostResponse;
import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;

/**
 * /fmall/api/msg/favor
 * 参数	类型	是否必填	默认值	说明
 * token	string	必须		token
 * postId int    必须               贴子Id
 */
public class CollectPostRequest extends APPRequest {
    /**
     * The path and both keys are all set before send(), which this method calls last; postId is
     * put as the caller's string unchanged.
     */
    public void toCollectPostRequest(String token, String postId) {
        path = "/fmall/api/msg/favor";
        values.put("token", token);
        values.put("postId", postId);
        send();
    }

    @Override
    protected APPResponseParser createParser() {
        return new APPJsonParser() {

            @Override
            public APPResponse parser(String response) {
                Log.i("tag", "CollectPostRequest:" + response);
                return JsonSerializer.getInstance().deserialize(response, CollectPostResponse.class);
            }
        };
    }
}
