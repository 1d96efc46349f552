package com.galvano.platform.survey.ui

import com.galvano.platform.survey.model.Question

/**
 * Maps an item index to its key by passing the index and the item at that index.
 */
internal class SurveyScreenItemKey(
    private val key: (Int, Question) -> Any,
    private val items: List<Question>
) : (Int) -> Any {
    /**
     * The index must lie within items, since items[index] throws for an index outside the list.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
