/*
 * Pairs one policy type with an agreement flag, which defaults to false, and writes both to a JSON
 * object.
 */
package com.galvano.platform.survey.model

import com.galvano.platform.common.policy.model.PolicyType
import java.io.Serializable
import org.json.JSONObject

data class SurveyPolicy (
    val type : PolicyType,
    var agreed : Boolean = false
) : Serializable {

    fun toJson(): JSONObject {
        val json = JSONObject()
        // The enum name is written so that PolicyType.valueOf can read it back, as Survey's policy
        // parsing does.
        json.put("type", type.name)
        json.put("agreed", agreed)
        return json
    }
}
