package com.galvano.platform.iaa

/** The IAA module's own failures, with the code and message that the caller receives. */
enum class ErrorData(val code: Int, val message: String) {
    IAA_SERVER_ERROR(-5100, "IAA Server Error"),
    ADAPTER_ERROR(-5103, "IAA Adapter Error")
}
