/*
 * The two request methods; OkHttpFactory picks the request class from them.
 */
package com.galvano.platform.common.internal.net.http;

public enum HttpMethod {
    GET, POST;
}
