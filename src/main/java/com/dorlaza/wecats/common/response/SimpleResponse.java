/*
 * A reply with no payload, typed -1, which matches no named type code.
 */
package com.dorlaza.wecats.common.response;

public class SimpleResponse extends APPResponse {
    public SimpleResponse() {
        super(-1);
    }
}
