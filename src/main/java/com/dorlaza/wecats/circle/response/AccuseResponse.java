/*
 * Accuse reply: passes EAccuseResponse to APPResponse and adds no fields.
 */
package com.dorlaza.wecats.circle.response;

import com.dorlaza.wecats.common.response.APPResponse;

public class AccuseResponse extends APPResponse {

	public AccuseResponse() {
		super(EAccuseResponse);		
	} 
}
