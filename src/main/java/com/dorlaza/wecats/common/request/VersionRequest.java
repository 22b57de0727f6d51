/*
 * Asks the server for Android update information. getVersionInfo sets the inherited path before
 * calling send, and createParser supplies the parser that logs the raw body and turns it into a
 * VersionResponse through JsonSerializer.
 */
package com.dorlaza.wecats.common.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.response.VersionResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;

public class VersionRequest extends APPRequest {

    public void getVersionInfo() {
        // The path must be assigned before send() runs.
        path = "fmall/api/update/android";
        send();
    }

    @Override
    protected APPResponseParser createParser() {
        return new APPJsonParser() {

            @Override
            public APPResponse parser(String str) {
                Log.i("tag", "VersionRequest:" + str);
                return JsonSerializer.getInstance().deserialize(str, VersionResponse.class);
            }
        };
    }

}
