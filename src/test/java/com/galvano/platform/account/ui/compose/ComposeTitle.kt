/*
 * Presses Compose buttons in tests through their semantics OnClick actions rather than through
 * touch events. Each public method gathers the merged semantics nodes of every Compose root under
 * the activity's decor view. It picks one clickable node by its bounds or by its place in the
 * tree, invokes that node's action, then calls SurveyScreens.settle.
 */
package com.galvano.platform.account.ui.compose

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.galvano.platform.survey.SurveyScreens

/** Presses the close mark (a picture without a word) right of an account screen's title (its topmost text on screen; the side menu waits left of it). */
object ComposeTitle {
    @JvmStatic
    @JvmOverloads
    fun close(activity: Activity, title: String? = null) {
        // Merged nodes are used, so a button's inner text counts as the button's own Text.
        val nodes = roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
        // The bar is the topmost matching text at or right of the root's left edge; with no match
        // at all, minBy throws NoSuchElementException.
        val bar = nodes.filter { node ->
            val texts = node.config.getOrNull(SemanticsProperties.Text)
            texts != null && node.boundsInRoot.left >= 0f && (title == null || texts.any { it.text == title })
        }.minBy { it.boundsInRoot.top }.boundsInRoot
        // Candidates are clickable nodes without text that start at or past the bar's right edge
        // and overlap it vertically; the leftmost, nearest the title, wins.
        val node = nodes
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null }
            .filter { it.boundsInRoot.left >= bar.right && it.boundsInRoot.top < bar.bottom && it.boundsInRoot.bottom > bar.top }
            .minByOrNull { it.boundsInRoot.left }
            ?: throw AssertionError("no close mark beside the title")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        SurveyScreens.settle()
    }

    /** Presses the last picture button (a button without a word) on screen, such as the account settings' "more" icon. */
    @JvmStatic
    fun pressLastIcon(activity: Activity) {
        val nodes = roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
        // Takes the node latest in the order that the roots, then getAllSemanticsNodes, list them.
        val node = nodes.lastOrNull {
            it.config.getOrNull(SemanticsProperties.Role) == Role.Button && it.config.getOrNull(SemanticsProperties.Text) == null
        } ?: throw AssertionError("no picture button on screen")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        SurveyScreens.settle()
    }

    /** Presses the button that shows [button] in the same row as the text [row], such as an account's unlink button. */
    @JvmStatic
    fun pressInRow(activity: Activity, row: String, button: String) {
        SurveyScreens.await(activity, row)
        val nodes = roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
        // Each clickable node showing the button text is ranked by how far up its first ancestor
        // holding the row text sits: 0 for its parent, 1 for its grandparent. With no such
        // ancestor it ranks Int.MAX_VALUE, last but still eligible; the failure message lists the
        // texts on screen.
        val node = nodes.filter { it.config.getOrNull(SemanticsActions.OnClick) != null && shows(it, button) }
            .minByOrNull { candidate -> generateSequence(candidate.parent) { it.parent }.indexOfFirst { holds(it, row) }.let { if (it < 0) Int.MAX_VALUE else it } }
            ?: throw AssertionError("no \"$button\" beside \"$row\"; shown: ${SurveyScreens.texts(activity)}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        SurveyScreens.settle()
    }

    private fun shows(node: SemanticsNode, text: String) = node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true

    /**
     * Searches the node and its descendants depth first, and is true as soon as one shows the
     * text.
     */
    private fun holds(node: SemanticsNode, text: String): Boolean = shows(node, text) || node.children.any { holds(it, text) }

    /**
     * Does not descend into a ViewRootForTest, and a view that is not a group adds no roots.
     */
    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }
}
