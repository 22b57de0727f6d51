/*
 * Post-detail reply tagged EPostDetailResponse that bundles the author's UserInfo, the Post, its
 * comments and a favour flag. Every field starts non-null: empty objects, an empty ArrayList, and
 * 0 for the flag. As a result, readers get empty values, not null, when a setter never ran. The
 * setters store what they are given without copying, and they can store null.
 */
package com.dorlaza.wecats.circle.response;

import com.dorlaza.wecats.circle.bean.CommentItem;
import com.dorlaza.wecats.circle.bean.Post;
import com.dorlaza.wecats.circle.bean.UserInfo;
import com.dorlaza.wecats.common.response.APPResponse;

import java.util.ArrayList;
import java.util.List;

public class PostDetailResponse extends APPResponse {

	private UserInfo userInfo = new UserInfo();
	private Post postInfo = new Post();
	private List<CommentItem> commentList = new ArrayList<CommentItem>();
	/**
	 * Int flag, not boolean; stays 0 unless setIsFavor stores another value.
	 */
	private int isFavor = 0;

	public PostDetailResponse() {
		super(EPostDetailResponse);
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public Post getPostInfo() {
		return postInfo;
	}

	public void setPostInfo(Post postInfo) {
		this.postInfo = postInfo;
	}

	public List<CommentItem> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentItem> commentList) {
		this.commentList = commentList;
	}

	public int getIsFavor() {
		return isFavor;
	}

	public void setIsFavor(int isFavor) {
		this.isFavor = isFavor;
	}

}
