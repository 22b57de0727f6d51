/*
 * Pins how UrlBuilder joins a server address and an API path into one URL, and how it form-encodes
 * added parameters into the body returned by getData.
 */
package com.dorlaza.wecats.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorlaza.wecats.common.utils.UrlBuilder;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class UrlBuilderTest {

    @Test
    public void joinsServerAndPathWithExactlyOneSlash() {
        // The slash sits on both sides here, on the server only in the next case and on the path
        // only in the last, and each gives a single slash at the join.
        assertEquals("http://127.0.0.1:18080/fmall/api/user/login",
                new UrlBuilder("http://127.0.0.1:18080/", "/fmall/api/user/login").getFullUrl());
        assertEquals("http://127.0.0.1:18080/fmall/api/my/cer/status",
                new UrlBuilder("http://127.0.0.1:18080/", "fmall/api/my/cer/status").getFullUrl());
        assertEquals("http://127.0.0.1:18080/fmall/api/img/upload",
                new UrlBuilder("http://127.0.0.1:18080", "/fmall/api/img/upload").getFullUrl());
    }

    @Test
    public void formEncodesParametersInUtf8AndSendsNullAsEmpty() {
        UrlBuilder builder = new UrlBuilder("http://127.0.0.1:18080/", "fmall/api/msg/list");
        builder.addParam("content", "外猫 a&b=c");
        builder.addParam("token", null);
        // 外猫 becomes its UTF-8 bytes in percent form, the space becomes +, and & and = are escaped
        // so they cannot split pairs; pairs keep the order added, and null gives an empty value
        // after =.
        assertEquals("content=%E5%A4%96%E7%8C%AB+a%26b%3Dc&token=",
                new String(builder.getData("utf-8"), StandardCharsets.UTF_8));
    }

    @Test
    public void noParametersMeansNoBodySoTheRequestIsAGet() {
        // With no parameter added, getData gives null rather than an empty array.
        assertNull(new UrlBuilder("http://127.0.0.1:18080/", "fmall/api/update/android").getData("utf-8"));
    }
}
