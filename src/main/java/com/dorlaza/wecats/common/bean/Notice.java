/*
 * Notice record whose id and createTime are stamped from the clock at construction. Its uri is
 * derived from the other fields. setType assigns a fixed in-app URI for types 2, 4 and 10. setUrl
 * copies the url into uri only while uri is still empty. Because of that, calling
 * setType(TYPE_MY_LOTTERY) and then setUrl(u) keeps the type's URI, while calling setUrl(u) first
 * and then setType overwrites it. Equality compares ids.
 */
package com.dorlaza.wecats.common.bean;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bean class to store information for notice item
 */
public class Notice {
	/**
	 * Fixed type codes; only 2, 4 and 10 get a URI in setType.
	 */
	public static int TYPE_NOAMRL = 0;
	public static int TYPE_AWARD_NO = 2;
	public static int TYPE_MY_LOTTERY = 4;
	public static int TYPE_FEED_BACK = 10;

	private String id;
	private String message;
	private String title;
	private String noticeHref;
	private String createTime;
	private String url;
	private int type = TYPE_NOAMRL;
	private String uri;
	
	private String gameEn;
	private String period;
	private boolean isRepeatly;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
		// Only fills uri when it is empty, so a URI already set by setType or setUri wins.
		if(TextUtils.isEmpty(uri)){
			setUri(url);
		}
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
		// Other type values, including 0, leave uri as it was.
		if(type == TYPE_AWARD_NO){
			uri = "ntescaipiao://awardDetail";
		}else if(type == TYPE_MY_LOTTERY){
			uri = "ntescaipiao://myOrders";
		}else if(type == TYPE_FEED_BACK){
			uri = "ntescaipiao://feedback";
		}
	}
	public String getGameEn() {
		return gameEn;
	}
	public void setGameEn(String gameEn) {
		this.gameEn = gameEn;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public Notice() {
		Long time = System.currentTimeMillis();
		// The id is the creation time in milliseconds as a string, for example "1700000000000".
		// Two notices built in the same millisecond get equal ids.
		id = "" + time;
		
		Calendar calendar = Calendar.getInstance();  
        calendar.setTimeInMillis(time);  
        // Locale.US keeps the digits in ASCII whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);  
        createTime = format.format(calendar.getTime());
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		// Empty or null ids are ignored, so the timestamp id from the constructor stays.
		if(!TextUtils.isEmpty(id)){
			this.id = id;
		}
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		// Empty or null values are ignored, so setUri cannot clear an existing uri.
		if(!TextUtils.isEmpty(uri)){
			this.uri = uri;
		}
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getNoticeHref() {
		return noticeHref;
	}
	public void setNoticeHref(String noticeHref) {
		this.noticeHref = noticeHref;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public boolean isRepeatly() {
		return isRepeatly;
	}
	public void setRepeatly(boolean isRepeatly) {
		this.isRepeatly = isRepeatly;
	}
	
	@Override
	public boolean equals(Object o) {
		// Notices with an empty id are equal only to themselves. Otherwise two notices are equal
		// when their ids match, and any non-Notice object is unequal.
		if(TextUtils.isEmpty(id)){
			return (this == o);
		}else if(o instanceof Notice){
			return id.equals(((Notice)o).getId());
		}
		return false;
	}
}
