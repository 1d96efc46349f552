/*
 * Supplies display text for an extra collected item by returning its getDescription() result
 * unchanged.
 */
package com.galvano.platform.survey.ui

import com.galvano.platform.survey.model.Survey

internal object ExtraCollectedItemsTextSelector : (Survey.PersonalInfo) -> CharSequence {
    override fun invoke(item: Survey.PersonalInfo): CharSequence = item.getDescription()
}
