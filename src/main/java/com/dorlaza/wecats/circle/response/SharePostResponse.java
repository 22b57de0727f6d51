/*
 * Share-post reply tagged ESharePostResponse that holds one Post. The Post starts as an empty
 * instance, so the getter returns non-null until replaced.
 */
package com.dorlaza.wecats.circle.response;

import com.dorlaza.wecats.circle.bean.Post;
import com.dorlaza.wecats.common.response.APPResponse;

public class SharePostResponse extends APPResponse {

	private Post postInfo = new Post();
	
	public SharePostResponse() {
		super(ESharePostResponse);
	}  
	
	public Post getPostInfo() {
		return postInfo;
	}

	public void setPostInfo(Post postInfo) {
		this.postInfo = postInfo;
	}

}
