/*
 * Sends token and companyId to /fmall/api/goods/info and deserializes the JSON reply into
 * CompanyInfoResponse after logging it.
 */
package com.dorlaza.wecats.circle.request;

import android.util.Log;

import com.dorlaza.wecats.circle.response.CompanyInfoResponse;
import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;

/**
 * Des:供应商详情
 */
public class CompanyInfoRequest extends APPRequest{
    /**
     * Unlike the post requests, the key here is companyId, not postId; the path and values are
     * filled before the final send() call.
     */
    public void toCompanyInfoRequest(String token, String companyId) {
        path = "/fmall/api/goods/info";
        values.put("token", token);
        values.put("companyId", companyId);
        send();
    }

    @Override
    protected APPResponseParser createParser() {
        return new APPJsonParser() {

            @Override
            public APPResponse parser(String response) {
                // The raw reply is logged under the tag "tag" before parsing.
                Log.i("tag", "CompanyInfoRequest:" + response);
                return JsonSerializer.getInstance().deserialize(response, CompanyInfoResponse.class);
            }
        };
    }
}
