/*
 * Company-info reply tagged ECompanyInfoResponse that holds one CompanyInfoItem. The item starts
 * as an empty instance, so the getter returns non-null until the setter replaces it.
 */
package com.dorlaza.wecats.circle.response;

import com.dorlaza.wecats.circle.bean.CompanyInfoItem;
import com.dorlaza.wecats.common.response.APPResponse;

public class CompanyInfoResponse extends APPResponse {

	private CompanyInfoItem companyInfo = new CompanyInfoItem();
	
	public CompanyInfoResponse() {
		super(ECompanyInfoResponse);
	}  


	public CompanyInfoItem getCompanyInfo() {
		return companyInfo;
	}

	public void setCompanyInfo(CompanyInfoItem companyInfo) {
		this.companyInfo = companyInfo;
	}

}
