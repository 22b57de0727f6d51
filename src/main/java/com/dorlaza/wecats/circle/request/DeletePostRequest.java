/*
 * Sends token and postId to fmall/api/my/msg/delete and turns the JSON reply into
 * DeletePostResponse. The method fills the path and values and then calls send(); createParser
 * supplies the parser that logs and deserializes the reply.
 */
package com.dorlaza.wecats.circle.request;

import android.util.Log;

import com.dorlaza.wecats.circle.response.DeletePostResponse;
import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;

/**
 * fmall/api/my/msg/delete
 * 参数	类型	是否必填	默认值	说明
 * token	string	必须		token
 * postId	int	必须		贴子Id
 */
public class DeletePostRequest extends APPRequest {
    /**
     * postId is put exactly as passed, so the caller supplies the id already in string form.
     */
    public void toDeletePostRequest(String token, String postId) {
        path = "fmall/api/my/msg/delete";
        values.put("token", token);
        values.put("postId", postId);
        send();
    }

    @Override
    protected APPResponseParser createParser() {
        return new APPJsonParser() {

            @Override
            public APPResponse parser(String response) {
                Log.i("tag", "DeletePostRequest:" + response);
                return JsonSerializer.getInstance().deserialize(response, DeletePostResponse.class);
            }
        };
    }
}
