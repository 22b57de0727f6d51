/*
 * Post-requirement reply: hands EPostRequirementResponse to APPResponse and carries nothing else.
 */
package com.dorlaza.wecats.circle.response;

import com.dorlaza.wecats.common.response.APPResponse;

public class PostRequirementResponse extends APPResponse {

	public PostRequirementResponse() {
		super(EPostRequirementResponse);
	}   

}
