package com.galvano.platform.account

/**
 * Creates a new [JoypleAuthService] instance.
 */
class JoypleAuthServiceFactory : () -> JoypleAuthService {
    /**
     * Each call builds a separate service, so no instance is shared between callers.
     */
    override fun invoke(): JoypleAuthService = JoypleAuthService()
}
