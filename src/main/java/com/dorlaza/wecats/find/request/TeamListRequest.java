/*
 * Requests the team list, optionally for one city, and parses the JSON reply into a
 * TeamListResponse. token is always set and city only when non-empty, then send() is called;
 * createParser returns the reply parser.
 */
package com.dorlaza.wecats.find.request;

import android.text.TextUtils;
import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.find.response.TeamListResponse;

/**
 * 
 * 获取系统组队 列表
 */
public class TeamListRequest extends APPRequest {

	/**
	 * Unlike the other list requests here, no page key is sent.
	 */
	public void toTeamListRequest(String token, String city) {
		this.path = "fmall/api/friend/team/list";
		values.put("token", token);
		// A null or "" city leaves the key out rather than sending it blank.
		if (!TextUtils.isEmpty(city)) {
			values.put("city", city);
		}
		send();
	}

	@Override
	protected APPResponseParser createParser() {
		return new APPJsonParser() {
			@Override
			public APPResponse parser(String s) {
				Log.i("tag", "TeamListRequest:" + s);
				TeamListResponse response = JsonSerializer.getInstance()
						.deserialize(s, TeamListResponse.class);
				return response;
			}
		};
	}

}
