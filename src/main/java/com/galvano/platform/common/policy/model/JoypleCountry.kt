package com.galvano.platform.common.policy.model

import java.io.Serializable

/** A country that the policy screens list: its code and its name in the device language. */
data class JoypleCountry(val code: String, val name: String) : Serializable
