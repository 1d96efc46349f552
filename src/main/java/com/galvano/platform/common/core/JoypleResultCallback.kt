package com.galvano.platform.common.core

/** The Kotlin form of a result callback, which JoypleResult's helpers invoke. */
typealias JoypleResultCallback<T> = (JoypleResult<T>) -> Unit
