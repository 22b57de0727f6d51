/*
 * Loads a broker's profile from the server. getAgentInfoRequest fills the inherited path and
 * values with the token and the target userId, then calls send(), so both must be set before that
 * call; the parser returned by createParser maps the JSON reply to an AgentInfoResponse.
 */
package com.dorlaza.wecats.myself.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.myself.response.AgentInfoResponse;

public class AgentInfoRequest extends APPRequest{
	
	public void getAgentInfoRequest(String token,String userId){
		this.path ="fmall/api/my/user/info/broker";
		values.put("token",token);
		values.put("userId",userId);
		send();
	}
	
	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String jsonString) {
				// The raw reply is logged before it is deserialized, so it shows up in the log
				// even when mapping to AgentInfoResponse fails.
				Log.i("tag", "AgentInfoRequest:"+jsonString);
				return JsonSerializer.getInstance().deserialize(jsonString, AgentInfoResponse.class);
			}
		};
	}

}
