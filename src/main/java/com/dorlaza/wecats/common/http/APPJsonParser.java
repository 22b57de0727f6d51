/*
 * Parses a UTF-8 response body as JSON through the subclass's parser method, and falls back to
 * reading result codes from XML tags when that step reports a JSON error. The body is read fully
 * into a string and logged in testing mode before it is handed to parser; any exception there
 * marks the response as a server error.
 */
package com.dorlaza.wecats.common.http;

import android.util.Log;

import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.response.SimpleResponse;
import com.dorlaza.wecats.common.utils.Tools;

import java.io.InputStream;

public abstract class APPJsonParser extends APPResponseParser {

	@Override
	public APPResponse createResponse() {
		// Default response type; subclasses may override it to build a richer response.
		return new SimpleResponse();
	}
	
	@Override
    public APPResponse parse(InputStream in) {
        // A fresh response is made first so the catch below has an object to mark; when the stream
        // yields no bytes, strData stays empty and the unparsed response goes on to the result
        // check.
        response = createResponse();
        String strData = "";
        byte[] data = Tools.inputStreamToBytes(in);
        if (data != null) {
            try {
                strData = new String(data, 0, data.length, "utf-8");
                if (AppContext.getInstance().getAppConfig().isTesting()) {
                    Log.i(TAG, strData);
                }
                response = parser(strData);
            } catch (Exception e) {
                response.setResult(APPResponse.STATUS_SERVER_ERROR);
                return response;
            }
        }

        // the body was not JSON; try to pick the result out of an XML reply
        if (response.getResult() == APPResponse.STATUS_JSON_ERROR) {
            // Example: for "<resp><result>0</result></resp>", rStart is 6, the text starts at 6 +
            // 8 = 14 and rEnd is 15, giving "0"; "<result>" cannot match "<resultDesc>" because
            // the next character differs. A body without "result" anywhere is marked a server
            // error.
            if (strData.contains("result")) {
                int rdStart = strData.indexOf("<resultDesc>");
                int rdEnd = strData.indexOf("</resultDesc>");
                int rStart = strData.indexOf("<result>");
                int rEnd = strData.indexOf("</result>");
                if (rStart != -1 && rEnd != -1) {
                    String result = strData.substring(
                            rStart + "<result>".length(), rEnd);
                    response.setResult(Tools.parseInt(result));
                }

                if (rdEnd != -1 && rdStart != -1) {
                    String resultDesc = strData.substring(rdStart
                            + "<resultDesc>".length(), rdEnd);
                    response.setResultDesc(resultDesc);
                }
                

                return response;
            } else {
                response.setResult(APPResponse.STATUS_SERVER_ERROR);
                return response;
            }
        }

        return response;
    }
	
	/**
	 * Subclasses turn the decoded string into a response, reporting STATUS_JSON_ERROR to trigger
	 * the XML fallback.
	 */
	public abstract APPResponse parser(String jsonStr);
}
