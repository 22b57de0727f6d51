/*
 * Add-comment reply: hands EAddCommentResponse to APPResponse and carries nothing else.
 */
package com.dorlaza.wecats.circle.response;

import com.dorlaza.wecats.common.response.APPResponse;

public class AddCommentResponse extends APPResponse {

	public AddCommentResponse() {
		super(EAddCommentResponse);		
	} 

}
