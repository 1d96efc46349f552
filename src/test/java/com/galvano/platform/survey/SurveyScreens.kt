package com.galvano.platform.survey

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.galvano.platform.common.database.LanguageDataAdapter
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Reads and presses the survey's Compose screens as a player would: through their semantics (the
 * texts shown, the click and text actions), the topmost window first.
 */
object SurveyScreens {

    /** The text that the screens show for a key, as the code looks it up. */
    @JvmStatic
    fun text(key: String, default: String): String = LanguageDataAdapter.GetInstance().getString(key, default)

    /** Runs the main looper's frames and posts, and waits for the network, until [done] or 10 s. */
    @JvmStatic
    fun settle(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    /** Runs the main looper's frames and posts for a while. */
    @JvmStatic
    fun settle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /** Waits until some window shows [text]. */
    @JvmStatic
    fun await(activity: Activity?, text: String) {
        if (!settle { find(activity, text) != null }) {
            throw AssertionError("\"$text\" not shown; shown: ${texts(activity)}")
        }
    }

    /** The Compose roots of the windows on screen, the last dialog shown first, the activity last. */
    private fun roots(activity: Activity?): List<ViewRootForTest> {
        val windows = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }.reversed() +
                listOfNotNull(activity?.window?.decorView)
        return windows.flatMap { composeRoots(it) }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when {
        view is ViewRootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(activity: Activity?): List<SemanticsNode> =
        roots(activity).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    private fun shows(node: SemanticsNode, text: String): Boolean =
        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
                node.config.getOrNull(SemanticsProperties.EditableText)?.text == text ||
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true

    private fun find(activity: Activity?, text: String): SemanticsNode? = nodes(activity).firstOrNull { shows(it, text) }

    /** Every text on screen, topmost window first. */
    @JvmStatic
    fun texts(activity: Activity?): List<String> = nodes(activity).flatMap { node ->
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    /** Whether the control that shows [text] can be pressed now. */
    @JvmStatic
    fun enabled(activity: Activity?, text: String): Boolean {
        await(activity, text)
        val node = find(activity, text)!!
        return node.config.getOrNull(SemanticsActions.OnClick) != null && !node.config.contains(SemanticsProperties.Disabled)
    }

    /** The laid-out height in pixels of what shows [text] (0: a player can neither see nor press it). */
    @JvmStatic
    fun height(activity: Activity?, text: String): Int {
        await(activity, text)
        // Lays the windows out as a frame would, as Compose's own test rule does before reading a size.
        roots(activity).forEach { it.measureAndLayoutForTest() }
        return find(activity, text)!!.size.height
    }

    /** Presses the control that shows [text]. */
    @JvmStatic
    fun click(activity: Activity?, text: String) {
        await(activity, text)
        val node = nodes(activity).firstOrNull { shows(it, text) && it.config.getOrNull(SemanticsActions.OnClick) != null }
            ?: throw AssertionError("\"$text\" cannot be pressed; shown: ${texts(activity)}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Presses the control inside the row that shows [text], such as its arrow. */
    @JvmStatic
    fun clickInside(activity: Activity?, text: String) {
        await(activity, text)
        val node = find(activity, text)!!.children.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
            ?: throw AssertionError("nothing to press beside \"$text\"")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Types [value] into the [index]th text field of the topmost window that has one. */
    @JvmStatic
    fun type(activity: Activity?, index: Int, value: String) {
        val fields = nodes(activity).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        if (fields.size <= index) throw AssertionError("no text field $index; shown: ${texts(activity)}")
        fields[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle()
    }
}
