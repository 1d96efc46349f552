package com.galvano.platform.common.policy.model

/**
 * Kinds of policy that the policy server lists; the server's "type" is the constant's name
 * (PolicyType.valueOf), and NONE stands for a name that it does not know.
 */
enum class PolicyType {
    NONE,
    SERVICE,
    SERVICE_AD,
    PRIVACY,
    AD,
    NIGHT_PUSH,
    PERSONAL_INFO_COLLECTION_AD,
    YOUTH_POLICY
}
