package com.galvano.platform.account.ui.compose

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.galvano.platform.survey.SurveyScreens

/** Presses the close mark (a picture without a word) right of an account screen's title (its topmost text on screen; the side menu waits left of it). */
object ComposeTitle {
    @JvmStatic
    @JvmOverloads
    fun close(activity: Activity, title: String? = null) {
        val nodes = roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
        val bar = nodes.filter { node ->
            val texts = node.config.getOrNull(SemanticsProperties.Text)
            texts != null && node.boundsInRoot.left >= 0f && (title == null || texts.any { it.text == title })
        }.minBy { it.boundsInRoot.top }.boundsInRoot
        val node = nodes
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null }
            .filter { it.boundsInRoot.left >= bar.right && it.boundsInRoot.top < bar.bottom && it.boundsInRoot.bottom > bar.top }
            .minByOrNull { it.boundsInRoot.left }
            ?: throw AssertionError("no close mark beside the title")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        SurveyScreens.settle()
    }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }
}
