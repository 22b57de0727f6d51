/*
 * Contract for turning a response input stream into a typed result.
 */
package com.dorlaza.wecats.common.http;

import java.io.InputStream;

public interface APPParser<T> {
    T parse(InputStream inputStream);
}
