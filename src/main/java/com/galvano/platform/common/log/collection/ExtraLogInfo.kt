package com.galvano.platform.common.log.collection

/** One extra key and value that an error log carries in its extra data. */
class ExtraLogInfo(val key: String?, val value: Any?)
