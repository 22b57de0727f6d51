package com.dorlaza.wecats.circle.request;

import android.util.Log;

import com.dorlaza.wecats.circle.response.AddCommentResponse;
import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;

/**
 * fmall/api/msg/cmt/add
 * 参数	类型	是否必填	默认值	说明
 * token	string	必须		token
 * postId	int	必须		信息Id
 * toUserId	int	必须		发信息人的UserId
 * content	string	必须		评论
 * type	int	必须		1 直接评论 2 回复评论  根据type类型是回复评论的时候这里传要回复人的UserId
 */
public class AddCommentRequest extends APPRequest {
    /**
     * The type is sent as its decimal string, for example 2 becomes "2". The header comment lists
     * 1 and 2, but any int is sent unchanged.
     */
    public void toAddCommentRequest(String token, String postId, String toUserId, String content, int type) {
        path = "fmall/api/msg/cmt/add";
        values.put("token", token);
        values.put("postId", postId);
        values.put("toUserId", toUserId);
        values.put("content", content);
        // All values travel as strings, so the int is converted here.
        values.put("type", String.valueOf(type));
        send();
    }

    @Override
    protected APPResponseParser createParser() {
        return new APPJsonParser() {

            @Override
            public APPResponse parser(String response) {
                // Logs the raw response before it is parsed as AddCommentResponse.
                Log.i("tag", "AddCommentRequest:" + response);
                return JsonSerializer.getInstance().deserialize(response, AddCommentResponse.class);
            }
        };
    }
}
