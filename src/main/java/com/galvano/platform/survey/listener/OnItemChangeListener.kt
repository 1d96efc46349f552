package com.galvano.platform.survey.listener

/**
 * Kept internal to the module; it reports the item position to scroll to.
 */
internal interface OnItemChangeListener {

    /**
     * Needs to scroll the current item position.
     *
     * @param position Item's position to scroll.
     */
    fun onItemChanged(position: Int)
}
