/*
 * Sends token and postId to /fmall/api/msg/share and deserializes the JSON reply into
 * SharePostResponse, logging the raw text first.
 */
package com.dorlaza.wecats.circle.request;

import android.util.Log;

import com.dorlaza.wecats.circle.response.SharePostResponse;
import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;

// 分享时其他信息
public class SharePostRequest extends APPRequest {
    /**
     * The path, token and postId are set before the final send(); postId is put unchanged as a
     * String.
     */
    public void toSharePostRequest(String token, String postId) {
        path = "/fmall/api/msg/share";
        values.put("token", token);
        values.put("postId", postId);
        send();
    }

    @Override
    protected APPResponseParser createParser() {
        return new APPJsonParser() {

            @Override
            public APPResponse parser(String response) {
                // The class name is prefixed to the logged reply, so replies from different
                // requests sharing the tag "tag" can be told apart.
                Log.i("tag", "SharePostRequest:" + response);
                return JsonSerializer.getInstance().deserialize(response, SharePostResponse.class);
            }
        };
    }
}
