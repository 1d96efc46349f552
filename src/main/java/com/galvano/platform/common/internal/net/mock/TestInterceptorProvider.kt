/*
 * Supplies test OkHttp interceptors; the getter returns a new empty list on every read.
 */
package com.galvano.platform.common.internal.net.mock

import okhttp3.Interceptor

object TestInterceptorProvider {
    val interceptors: List<Interceptor>
        get() = listOf()
}
