/*
 * Maps each Survey.PersonalInfo to its display text, which is the item's getDescription() result.
 */
package com.galvano.platform.survey.ui

import com.galvano.platform.survey.model.Survey

internal object CollectedItemsTextSelector : (Survey.PersonalInfo) -> CharSequence {
    override fun invoke(item: Survey.PersonalInfo): CharSequence = item.getDescription()
}
