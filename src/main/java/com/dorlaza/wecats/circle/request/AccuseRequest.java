/*
 * Sends a post report to fmall/api/msg/report and turns the JSON reply into an AccuseResponse. The
 * public method fills the inherited path and values map and then calls send(), while createParser
 * supplies a parser that logs the raw reply and deserializes it.
 */
package com.dorlaza.wecats.circle.request;

import android.util.Log;

import com.dorlaza.wecats.circle.response.AccuseResponse;
import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;

/**
 * 帖子举报
 * fmall/api/msg/report
 * 参数	类型	是否必填	默认值	说明
 * token	string	必须		token string 用户身份令牌
 * postId	int	必须		帖子Id
 * content	string	必须		举报内容
 */
public class AccuseRequest extends APPRequest {
    /**
     * Every value is put as a String, including postId, and send() is called only after the path
     * and all three keys are set.
     */
    public void toAccuseRequest(String token, String postId, String content) {
        path = "fmall/api/msg/report";
        values.put("token", token);
        values.put("postId", postId);
        values.put("content", content);
        send();
    }

    @Override
    protected APPResponseParser createParser() {
        return new APPJsonParser() {

            @Override
            public APPResponse parser(String response) {
                Log.i("tag", "AccuseRequest:" + response);
                return JsonSerializer.getInstance().deserialize(response, AccuseResponse.class);
            }
        };
    }
}
