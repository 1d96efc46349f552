/*
 * Shows a bottom-sheet survey dialog with a title, content text and buttons, or a date picker in
 * place of the text when date picker mode is on. Callers set the texts, dark style and mode first,
 * because onCreate inflates the layout and initialize copies those fields into the views once.
 * Button taps go to the supplied DialogInterface listeners and the date callback, and then the
 * dialog closes. The dark flag picks both the picker that is shown and the picker that is read.
 */
package com.galvano.platform.survey.util

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.galvano.platform.survey.R
import com.galvano.platform.survey.custom.BottomSheetDialog
import com.galvano.platform.survey.databinding.JoypleSurveyBottomsheetDialogBinding
import java.util.Calendar

/**
 * Takes up to three optional click listeners, for the left, right and single buttons, and uses the
 * transparent bottom-sheet theme.
 */
class SurveyBottomSheetDialog(
    private val _activity: Activity,
    private val _leftListener: DialogInterface.OnClickListener? = null,
    private val _rightListener: DialogInterface.OnClickListener? = null,
    private val _singleListener: DialogInterface.OnClickListener? = null
) : BottomSheetDialog(_activity, R.style.TransparentBottomSheetDialogTheme) {

    private lateinit var _binding: JoypleSurveyBottomsheetDialogBinding

    /**
     * Screen height in pixels, read in onCreate before initialize uses it for the minimum sheet
     * height.
     */
    private var _deviceHeight = 0
    private var _isDarkMode: Boolean = false
    /**
     * Loaded into the visible picker only when date picker mode is on and this is non-null.
     */
    private var _selectedDate: Calendar? = null
    private var _titleText: String = ""
    private var _contentText: String = ""
    private var _negativeText: String = ""
    private var _positiveText: String = ""
    private var _singleText: String = ""

    /**
     * Called after a right or single button tap with the picker's date, even when date picker mode
     * is off.
     */
    var onDateSelectedListener: ((selectedDate: Calendar) -> Unit)? = null
    /**
     * Read only in initialize, so it must be set before the dialog is first shown.
     */
    var isDatePickerModeEnabled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = JoypleSurveyBottomsheetDialogBinding.inflate(layoutInflater)
        setContentView(_binding.root)
        SurveyUtil.hideSystemBars(window)

        _deviceHeight = context.resources.displayMetrics.heightPixels
        initialize()
    }

    private fun initialize() {
        // Keeps the sheet at least 40% of screen height, so a 2000-pixel screen gives a minHeight
        // of 800.
        _binding.clDialog.minHeight = (_deviceHeight * 0.4).toInt()
        _binding.tvTitle.text = _titleText
        _binding.tvContent.text = _contentText
        _binding.btnLeft.text = _negativeText
        _binding.btnRight.text = _positiveText
        _binding.btnSingle.text = _singleText

        if (_isDarkMode) {
            _binding.clDialog.background = ContextCompat.getDrawable(context, R.drawable.survey_all_radius_dark)
            _binding.btnLeft.setBackgroundColor(ContextCompat.getColor(context, R.color.JoypleSurveyDialogLeftDark))
            _binding.tvTitle.setTextColor(Color.WHITE)
            _binding.tvContent.setTextColor(Color.WHITE)
        }

        if (isDatePickerModeEnabled) {
            setupDatePickerMode()
        }

        // The left tap reports which as 0, while the right and single taps both report 1; each
        // handler calls dismiss after its callbacks.
        _binding.btnLeft.setOnClickListener { _leftListener?.onClick(this, 0); dismiss() }
        _binding.btnRight.setOnClickListener {
            _rightListener?.onClick(this, 1)
            onDateSelectedListener?.invoke(getDatePickerValue())
            dismiss()
        }
        _binding.btnSingle.setOnClickListener {
            _singleListener?.onClick(this, 1)
            onDateSelectedListener?.invoke(getDatePickerValue())
            dismiss()
        }
    }

    private fun setupDatePickerMode() {
        _binding.clDialogTxt.visibility = View.GONE
        // Picks the dark or light layout with the same flag that getDatePickerValue uses, so the
        // shown picker is the one read.
        val datePickerLayout = if (_isDarkMode) _binding.clDatePickerDark else _binding.clDatePicker
        datePickerLayout.visibility = View.VISIBLE

        // Place the buttons below the visible date picker
        _binding.clDialog.applyConstraintSet {
            // Replaces the buttons' top anchors with a 10-pixel margin below the picker, since the
            // text block they sit under is now gone.
            connect(_binding.btnLeft.id, ConstraintSet.TOP, datePickerLayout.id, ConstraintSet.BOTTOM, 10)
            connect(_binding.btnRight.id, ConstraintSet.TOP, datePickerLayout.id, ConstraintSet.BOTTOM, 10)
        }

        _selectedDate?.let {
            setDatePickerValue(it)
        }
    }

    /**
     * Starts from the current time and replaces only year, month and day, so the time of day stays
     * at the moment of the tap.
     */
    private fun getDatePickerValue(): Calendar {
        val datePicker = if (_isDarkMode) _binding.datePickerDark else _binding.datePicker
        return Calendar.getInstance().apply {
            set(Calendar.YEAR, datePicker.year)
            set(Calendar.MONTH, datePicker.month)
            set(Calendar.DAY_OF_MONTH, datePicker.dayOfMonth)
        }
    }

    private fun setDatePickerValue(calendar: Calendar) {
        val datePicker = if (_isDarkMode) _binding.datePickerDark else _binding.datePicker
        // Passes a null change listener, so nothing is notified when the user scrolls the date.
        datePicker.init(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            null
        )
    }

    /**
     * These setters only store values; views pick them up in initialize, so calls made after the
     * dialog is created have no visible effect.
     */
    fun setSurveyDarkStyle(darkMode: Boolean) { _isDarkMode = darkMode }
    fun setDialogTitle(title: String, content: String) { _titleText = title; _contentText = content }
    fun setDialogBtn(negativeBtn: String, positiveBtn: String) { _negativeText = negativeBtn; _positiveText = positiveBtn }
    fun setSingleDialogBtn(singleBtn: String) { _singleText = singleBtn }

    private fun ConstraintLayout.applyConstraintSet(action: ConstraintSet.() -> Unit) {
        val set = ConstraintSet()
        // Cloning first keeps every current constraint, so only the connections made in the action
        // change.
        set.clone(this)
        action(set)
        set.applyTo(this)
    }
}
