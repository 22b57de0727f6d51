/*
 * Uploads a picture. toUpLoadPicture sets the upload path, puts the imageFile string into values
 * unchanged and calls send(). The parser from createParser logs the reply and deserializes it into
 * an UpLoadPictureResponse.
 */
package com.dorlaza.wecats.login.request;

import android.util.Log;

import com.dorlaza.wecats.common.http.APPJsonParser;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.request.APPRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.login.response.UpLoadPictureResponse;

public class UpLoadPictureRequest extends APPRequest {

	public void toUpLoadPicture(String imageFile)
	{
		path = "/fmall/api/img/upload";
		// imageFile is sent as a plain form value; no file reading or encoding happens here.
		values.put("imageFile", imageFile);
		send();
	}
	
	
	@Override
	protected APPResponseParser createParser()
	{
		return new APPJsonParser() {
			
			@Override
			public APPResponse parser(String json)
			{
				Log.i("tag", "UpLoadPictureRequest:"+json);
				return JsonSerializer.getInstance().deserialize(json, UpLoadPictureResponse.class);
			}
		};
	}
}
