package com.galvano.platform.survey.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester

// Scrolls the whole requester bounds into view.
@OptIn(ExperimentalFoundationApi::class)
internal suspend fun BringIntoViewRequester.bringIntoViewOnce() = bringIntoView()
