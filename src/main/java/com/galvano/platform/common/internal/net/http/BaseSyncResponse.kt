/*
 * Base for synchronous responses, each exposing its outcome as a JoypleResult.
 */
package com.galvano.platform.common.internal.net.http

import com.galvano.platform.common.core.JoypleResult

abstract class BaseSyncResponse {
    abstract val joypleResult: JoypleResult<*>
}
