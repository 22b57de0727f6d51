/*
 * Checks that the shared JsonSerializer maps a JSON reply onto VersionResponse by field name,
 * including the nested versionHelper object and a Chinese result description.
 */
package com.dorlaza.wecats.common;

import static org.junit.Assert.assertEquals;

import com.dorlaza.wecats.common.response.VersionResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;

import org.junit.Test;

public class JsonSerializerTest {

    @Test
    public void aReplyMapsOntoItsResponseClassByFieldName() {
        VersionResponse response = JsonSerializer.getInstance().deserialize(
                "{\"result\":100,\"resultDesc\":\"成功\",\"serverTime\":1,"
                        + "\"versionHelper\":{\"version\":\"2.1.0\",\"downLoadUrl\":\"http://h/a.apk\"}}",
                VersionResponse.class);
        assertEquals(100, response.getResult());
        assertEquals("成功", response.getResultDesc());
        assertEquals("2.1.0", response.getVersionHelper().getVersion());
        assertEquals("http://h/a.apk", response.getVersionHelper().getDownLoadUrl());
        // responseType does not appear in the JSON, so it keeps the int default of 0.
        assertEquals(0, response.getResponseType());
    }
}
