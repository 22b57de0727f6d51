/*
 * Delete-post reply: passes EDeletePostResponse to APPResponse and adds no fields.
 */
package com.dorlaza.wecats.circle.response;

import com.dorlaza.wecats.common.response.APPResponse;

public class DeletePostResponse extends APPResponse {

	public DeletePostResponse() {
		super(EDeletePostResponse);
	}   

}
