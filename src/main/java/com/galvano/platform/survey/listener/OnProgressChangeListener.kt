package com.galvano.platform.survey.listener

/**
 * Kept internal to the module; it reports each change in survey progress.
 */
internal interface OnProgressChangeListener {
    /**
     * Callback when progress of the survey changes.
     *
     * @param progress Current progress rate.
     */
    fun onProgressChanged(progress: Int)
}
