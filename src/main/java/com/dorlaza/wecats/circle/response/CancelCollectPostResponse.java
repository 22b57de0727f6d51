/*
 * Cancel-collect reply: tags itself with ECancelCollectPostResponse and carries one favorCount,
 * which defaults to 0 until the setter runs.
 */
package com.dorlaza.wecats.circle.response;

import com.dorlaza.wecats.common.response.APPResponse;

public class CancelCollectPostResponse extends APPResponse {

	private int favorCount;
	
	public CancelCollectPostResponse() {
		super(ECancelCollectPostResponse);
	}   

	public int getFavorCount() {
		return favorCount;
	}

	public void setFavorCount(int favorCount) {
		this.favorCount = favorCount;
	}

}
