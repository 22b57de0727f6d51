/*
 * Collect reply: tags itself with ECollectPostResponse and carries a single favorCount, which
 * stays 0 unless setFavorCount is called.
 */
package com.dorlaza.wecats.circle.response;

import com.dorlaza.wecats.common.response.APPResponse;

public class CollectPostResponse extends APPResponse {

	private int favorCount;
	
	public CollectPostResponse() {
		super(ECollectPostResponse);
	}   

	public int getFavorCount() {
		return favorCount;
	}

	public void setFavorCount(int favorCount) {
		this.favorCount = favorCount;
	}

}
