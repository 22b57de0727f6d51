/*
 * Requests one page of the post list from fmall/api/msg/list and deserializes the JSON reply into
 * CirclePostListResponse. Token and page are always sent, while type is optional.
 */
package com.dorlaza.wecats.circle.request;

import android.text.TextUtils;
import android.util.Log;

import com.dorlaza.wecats.circle.response.CirclePostListResponse;
import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;

/**
 * fmall/api/msg/list
 * 参数	类型	是否必填	默认值	说明
 * token    string	必须		token
 * page     int  必须		页数
 * type     int   	可选		类型 0 公共贴 1 求购贴 2 供应贴
 */
public class CirclePostListRequest extends APPRequest {
    public void toGetCirclePostListRequest(String token, int page, String type) {
        path = "fmall/api/msg/list";
        values.put("token", token);
        // page is an int turned into its decimal text, e.g. 3 becomes "3".
        values.put("page", String.valueOf(page));
        // TextUtils.isEmpty is true for both null and "", so passing either leaves the type key
        // out entirely and only token and page are sent.
        if (!TextUtils.isEmpty(type)) {
            values.put("type", type);
        }
        send();
    }

    @Override
    protected APPResponseParser createParser() {
        return new APPJsonParser() {

            @Override
            public APPResponse parser(String response) {
                Log.i("tag", "CirclePostListRequest:" + response);
                return JsonSerializer.getInstance().deserialize(response, CirclePostListResponse.class);
            }
        };
    }
}
