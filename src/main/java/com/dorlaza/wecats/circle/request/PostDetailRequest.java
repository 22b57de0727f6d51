/*
 * Requests a post's details from /fmall/api/msg/info with token and postId and deserializes the
 * JSON reply into PostDetailResponse.
 */
package com.dorlaza.wecats.circle.request;

import android.util.Log;

import com.dorlaza.wecats.circle.response.PostDetailResponse;
import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;

/**
 * /fmall/api/msg/info
 * 参数	类型	是否必填	默认值	说明
 * token	string	必须		token
 * postId	int	必须		信息Id
 */
public class PostDetailRequest extends APPRequest{
    /**
     * Sets the path and both keys before calling send(); postId is passed through as a String.
     */
    public void toPostDetailRequest(String token, String postId) {
        path = "/fmall/api/msg/info";
        values.put("token", token);
        values.put("postId", postId);
        send();
    }
    @Override
    protected APPResponseParser createParser() {
        return new APPJsonParser() {

            @Override
            public APPResponse parser(String response) {
                // Logs the raw reply first, so it appears in the log even when deserialization
                // into PostDetailResponse does not succeed.
                Log.i("tag", "PostDetailRequest:" + response);
                return JsonSerializer.getInstance().deserialize(response, PostDetailResponse.class);
            }
        };
    }
}
