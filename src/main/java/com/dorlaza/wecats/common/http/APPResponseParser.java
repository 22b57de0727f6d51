/*
 * Drives a pull parser over an XML response and builds an APPResponse through overridable hooks.
 * Either parse entry point creates the response via createResponse, decodes the bytes as UTF-8 and
 * runs the event loop. The loop records the current tag name on every start and end tag and calls
 * OnStartElement, OnString and OnEndElement; subclasses fill the shared response field from those
 * hooks. The default OnString already picks up result and resultDesc. Because response and curTag
 * are instance fields, one instance handles one parse at a time.
 */
package com.dorlaza.wecats.common.http;

import android.text.TextUtils;
import android.util.Log;

import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.LogSD;
import com.dorlaza.wecats.common.utils.Tools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public abstract class APPResponseParser implements APPParser<APPResponse> {

	/**
	 * Set at the start of each parse and changed by the hooks; subclasses read and write it
	 * directly.
	 */
	public APPResponse response;
	public static final String KXmlMimeType = "text/xml";
	

	public static final String TAG = APPResponseParser.class.getName();
	
		
	public static final String KTagInVer = "inver";
	public static final String KTagMinorVersion = "minorVer";
	public static final String KTagSessionId = "sessionId";
	public static final String KTagVersion = "version";
	public static final String KTagResult = "result";
	public static final String KTagResultDesc = "resultDesc";
	public static final String KTagIsActive = "isActivate";


    /**
     * Name of the last start or end tag seen, so text events know which element they follow.
     */
    public String curTag;
	
	protected void OnStartElement(KXmlParser parser){
		
	}
	
	protected void OnEndElement(KXmlParser parser){
        
    }


    /**
     * Text after an end tag still carries that tag's name, so whitespace there is trimmed away and
     * ignored for result and resultDesc.
     */
    protected void OnString(KXmlParser parser){
        if(KTagResult.equals(curTag)){
            String text = parser.getText().trim();
            if (!TextUtils.isEmpty(text)) {
                // A non-numeric result throws here; the loop's catch logs it and returns the
                // response as filled so far.
                response.setResult(Integer.parseInt(text));
            }
            
        } else if (KTagResultDesc.equals(curTag) && !TextUtils.isEmpty(parser.getText().trim())) {
            // The untrimmed text is stored, so whitespace around the description inside resultDesc
            // is kept.
            response.setResultDesc(parser.getText());
        }
    }
	
	/**
	 * Loops until END_DOCUMENT and skips events other than start tag, text and end tag. Any
	 * exception ends the loop and returns the partly built response rather than null.
	 */
	private APPResponse parse(KXmlParser parser){
		
		boolean status = true;
		while (status) {
			try {
				int type = parser.next();
				switch (type) {
				case XmlPullParser.END_DOCUMENT:{
					status = false;
				}break;
				
				case XmlPullParser.START_TAG:
				{
					curTag = parser.getName();
                    OnStartElement(parser);
				}break;
				
				case XmlPullParser.TEXT:
				{
                    OnString(parser);
				}break;
				
				case XmlPullParser.END_TAG:
				{
					curTag = parser.getName();
                    OnEndElement(parser);
				}break;
				
				default:
					break;
				
				}
			} catch (Exception e) {
				Log.e(TAG, "failed to parser XML: " + e.getMessage(), e);
				return response;
			}
		}
		return response;	
	}

	public abstract APPResponse createResponse();

    @Override
	public APPResponse parse(InputStream in) {
		// Returns null only when reading, decoding or parser setup throws; a stream that yields no
		// bytes gives a response marked STATUS_DATA_NULL.
		response = createResponse();

		KXmlParser parser;
		try {
			byte[] data = Tools.inputStreamToBytes(in);
			
			// In testing mode the raw body is written both to the log and through LogSD.
			if (AppContext.getInstance().getAppConfig().isTesting() && data != null){
				Log.d(TAG, "from server : " + new String(data, 0, data.length, "utf-8"));
				LogSD.getInstance().Log("data from server " +
						new String(data, 0, data.length, "utf-8") + "\n");
			}
			if (data != null) {
				ByteArrayInputStream ins = new ByteArrayInputStream(data);
				InputStreamReader reader = new InputStreamReader(ins, "utf-8");
				parser = new KXmlParser();
				parser.setInput(reader);
				response = parse(parser);
				ins.close();

			} else
				response.setResult(APPResponse.STATUS_DATA_NULL);
		} catch (Exception e) {
			Log.e(TAG, "failed to parser XML: " + e.getMessage(), e);
			LogSD.getInstance().Log(
					"failed to parser XML: " + e.getMessage() + "\n");
			return null;
		}

		return response;
	}
	
	public APPResponse parse(String xmlResp) {
		response = createResponse();

		KXmlParser parser;
		try {
			// Same flow as the stream version, starting from the string's bytes; a null string
			// throws here and the method returns null.
			byte[] data = xmlResp.getBytes();
			
			if (AppContext.getInstance().getAppConfig().isTesting() && data != null){
				Log.d(TAG, "from server : " + new String(data, 0, data.length, "utf-8"));
				LogSD.getInstance().Log("data from server " +
						new String(data, 0, data.length, "utf-8") + "\n");
			}
			if (data != null) {
				ByteArrayInputStream ins = new ByteArrayInputStream(data);
				InputStreamReader reader = new InputStreamReader(ins, "utf-8");
				parser = new KXmlParser();
				parser.setInput(reader);
				response = parse(parser);
				ins.close();

			} else
				response.setResult(APPResponse.STATUS_DATA_NULL);
		} catch (Exception e) {
			Log.e(TAG, "failed to parser XML: " + e.getMessage(), e);
			LogSD.getInstance().Log(
					"failed to parser XML: " + e.getMessage() + "\n");
			return null;
		}

		return response;
	}
}
