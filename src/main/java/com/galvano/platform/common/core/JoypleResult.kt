/*
 * Wraps the outcome of an operation as an immutable value that holds a status, optional content
 * and error details. The constructor is private, so every result is built through the nested
 * Builder. The companion's GetSuccessResult and GetFailResult factories set status to 1 or 0 and
 * fill the builder. The callback helpers below wrap those factories so a JoypleResultCallback
 * receives a finished result. isSuccess comes from status alone, so a failure can still carry
 * content.
 */
package com.galvano.platform.common.core

import kotlin.jvm.JvmStatic
import org.json.JSONObject

class JoypleResult<T> private constructor(builder: Builder<T>) {
    val status: Int = builder.status
    /**
     * The JVM getter is renamed to content() because the default getContent() would clash with the
     * explicit getContent() function declared below.
     */
    @get:JvmName("content")
    val content: T? = builder.content
    @get:JvmName("errorCode")
    val errorCode: Int = builder.errorCode
    @get:JvmName("errorMessage")
    val errorMessage: String = builder.errorMessage
    val errorData: JSONObject? = builder.errorData

    // isSuccess를 status 기반으로 자동 계산
    @get:JvmName("success")
    val isSuccess: Boolean = builder.status == 1

    // Java-style accessors, which Java and Kotlin callers both use as functions.
    fun isSuccess(): Boolean = isSuccess
    fun getContent(): T? = content
    fun getErrorCode(): Int = errorCode
    fun getErrorMessage(): String = errorMessage

    override fun toString(): String  = "JoypleResult(status=$status, content=$content, errorCode=$errorCode, errorMessage='$errorMessage', errorData=$errorData)"

    companion object {
        const val API_FAILED = 0
        const val API_SUCCESS = 1

        @JvmStatic
        fun GetSuccessResult() : JoypleResult<Void?> {
            // Content stays null and the error fields keep their defaults, code 0 and an empty
            // message.
            return Builder<Void?>().status(1).build()
        }

        @JvmStatic
        fun <T> GetSuccessResult(content: T) : JoypleResult<T> {
            return Builder<T>().status(1).content(content).build()
        }

        @JvmStatic
        fun <T> GetFailResult(errorCode: Int, errorMessage: String?) : JoypleResult<T> {
            // A null message becomes an empty string, so errorMessage is never null, and errorData
            // stays null.
            return Builder<T>().status(0).error(errorCode, errorMessage ?: "").build()
        }

        @JvmStatic
        fun <T, V> GetFailResult(v : JoypleResult<V>) : JoypleResult<T> {
            // Re-types a failure by copying code, message and errorData from v and dropping its
            // content. A successful v still yields status 0, with its default code 0 and empty
            // message.
            return Builder<T>().status(0).error(v.errorCode, v.errorMessage, v.errorData).build()
        }

        @JvmStatic
        fun <T> GetFailResult(content: T?, errorCode: Int, errorMessage: String?) : JoypleResult<T> {
            // Carries content even though status is 0, for failures that return partial data;
            // isSuccess is still false.
            return Builder<T>().status(0).error(content, errorCode, errorMessage ?: "").build()
        }

        @JvmStatic
        fun <T> GetFailResult(errorCode: Int, errorMessage: String?, errorData: JSONObject?) : JoypleResult<T> {
            return Builder<T>()
                .status(0)
                .error(errorCode, errorMessage ?: "", errorData)
                .build()
        }

        // ============== JoypleResultCallback 확장 함수들 ==============

        // 일반적인 성공 콜백 호출 (타입 안전)
        fun <T> JoypleResultCallback<T>.onSuccess(content: T) {
            invoke(GetSuccessResult(content))
        }

        // Void 타입 전용 성공 콜백
        fun JoypleResultCallback<Void>.onSuccess() {
            // Built directly instead of through GetSuccessResult(content), so the Void callback
            // gets status 1 with null content.
            val nullResult = Builder<Void>().status(1).build()
            invoke(nullResult)
        }

        fun <T> JoypleResultCallback<T>.onError(code: Int, message: String) {
            invoke(GetFailResult(code, message))
        }

        fun <T> JoypleResultCallback<T>.onError(code: Int?, message: String?) {
            // A null code falls back to 0, so onError(null, null) delivers status 0, code 0 and
            // message "".
            invoke(GetFailResult(code ?: 0, message))
        }

        fun <T, V> JoypleResultCallback<T>.onError(result: JoypleResult<V>) {
            invoke(GetFailResult(result))
        }

        // 타입과 에러 정보가 모두 있는 경우
        fun <T> JoypleResultCallback<T>.onError(content: T?, errorCode: Int, errorMessage: String?) {
            invoke(GetFailResult(content, errorCode, errorMessage))
        }

        // errorData를 포함한 에러 처리
        fun <T> JoypleResultCallback<T>.onError(errorCode: Int, errorMessage: String?, errorData: JSONObject?) {
            invoke(GetFailResult(errorCode, errorMessage, errorData))
        }

        // ============== 정적 호출 형태: JoypleResult.onSuccess(callback, ...) ==============

        @JvmStatic
        @JvmName("onSuccessWithContent")
        fun <T> onSuccess(callback: JoypleResultCallback<T>, content: T?) {
            // Unlike the GetSuccessResult(content) factory, this accepts null content and still
            // reports success.
            callback(Builder<T>().status(1).content(content).build())
        }

        /**
         * The distinct JvmNames give Java callers separate static names for overloads whose
         * generic signatures would otherwise collide.
         */
        @JvmStatic
        @JvmName("onSuccessWithoutContent")
        fun <T> onSuccess(callback: JoypleResultCallback<T>) {
            callback(Builder<T>().status(1).build())
        }

        @JvmStatic
        @JvmName("onErrorWithCode")
        fun <T> onError(callback: JoypleResultCallback<T>, code: Int?, message: String?) {
            callback(GetFailResult(code ?: 0, message))
        }

        @JvmStatic
        @JvmName("onErrorWithResult")
        fun <T, V> onError(callback: JoypleResultCallback<T>, result: JoypleResult<V>) {
            callback(GetFailResult(result))
        }

        @JvmStatic
        @JvmName("onErrorWithData")
        fun <T> onError(callback: JoypleResultCallback<T>, errorCode: Int, errorMessage: String?, errorData: JSONObject?) {
            callback(GetFailResult(errorCode, errorMessage, errorData))
        }

        // ============== 일회성 콜백 래퍼 ==============
        fun <T> once(callback: (T) -> Unit) : (T) -> Unit {
            // The one-element array is the flag that every call of the returned lambda shares.
            // After the first call, later calls do nothing, so f(1) followed by f(2) runs only
            // callback(1).
            val called = BooleanArray(1)
            return {
                if (!called[0]) {
                    called[0] = true
                    callback(it)
                }
            }
        }

        /**
         * Kotlin용 runCatching 함수
         * 예외가 발생할 수 있는 블록을 안전하게 실행합니다.
         * @param T 반환 타입
         * @param block 실행할 블록
         * @return 성공 시 Result.success, 실패 시 Result.failure
         */
        fun <T> joypleRunCatching(block: () -> T): Result<T> {
            // Only Exception subclasses become Result.failure; Errors such as OutOfMemoryError
            // propagate to the caller.
            return try {
                Result.success(block())
            } catch (throwable: Exception) {
                Result.failure(throwable)
            }
        }
    }

    /**
     * Mutable holder for the result fields, with chainable setters built on apply. build() reads
     * the current values into a new result, so the same builder can produce several results.
     */
    class Builder<T> {
        var status: Int = 0  // 0: 실패, 1: 성공
        var content: T? = null
        var errorCode: Int = 0
        var errorMessage: String = ""
        var errorData: JSONObject? = null

        fun status(status: Int) = apply { this.status = status }
        fun content(content: T?) = apply { this.content = content }
        fun error(errorCode: Int, errorMessage: String) = apply {
            this.errorCode = errorCode
            this.errorMessage = errorMessage
        }
        fun error(errorCode: Int, errorMessage: String, errorData: JSONObject?) = apply {
            this.errorCode = errorCode
            this.errorMessage = errorMessage
            this.errorData = errorData
        }

        /**
         * Sets content alongside the error fields, but status must still be set separately; it
         * defaults to 0.
         */
        fun error(content: T?, errorCode: Int, errorMessage: String) = apply {
            this.content = content
            this.errorCode = errorCode
            this.errorMessage = errorMessage
        }

        fun build(): JoypleResult<T> {
            return JoypleResult(this)
        }
    }
}
