/*
 * Shows survey questions as RecyclerView rows: in dialog mode one fixed Question, otherwise every
 * question of a Survey. Binding picks radio buttons, checkboxes or a free-text field by question
 * type, and builds option buttons on the fly. Every choice and every typed text is written
 * straight back into the Question's optionIds and optionText, and each change is reported to
 * OnItemChangeListener with the row position. The user-input option reveals an extra text box
 * whose text also lands in optionText. All methods read the question through getContents, so
 * dialog mode and list mode share one code path.
 */
package com.galvano.platform.survey.ui

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView

import com.galvano.platform.account.ui.custom.BackPressEditText
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.survey.SurveyService
import com.galvano.platform.survey.R
import com.galvano.platform.survey.databinding.JoypleSurveyItemBinding
import com.galvano.platform.survey.listener.OnItemChangeListener
import com.galvano.platform.survey.model.Option
import com.galvano.platform.survey.model.Question
import com.galvano.platform.survey.model.Survey
import com.galvano.platform.survey.util.SurveyUtil

/**
 * The Survey is read in list mode and _contents in dialog mode; _isDialog decides which one
 * getContents and getItemCount use. The Question objects are edited in place, so callers see the
 * answers in the same objects they passed in.
 */
internal class SurveyRecyclerAdapter(

    private var _aryContents: Survey? = null,
    private var _contents: Question? = null,
    private val _isDialog: Boolean,
    private var _isLandscape: Boolean,
    private var _context: Activity,
    private var _window: Window?,
    private var _isDarkTheme: Boolean,
    private var _onItemChangeListener: OnItemChangeListener? = null
) : RecyclerView.Adapter<SurveyRecyclerAdapter.ViewHolder>() {

    /**
     * Gives the localized strings for labels; each lookup passes a Korean fallback that is used
     * when a key has no entry.
     */
    private val localize = LanguageDataAdapter.GetInstance()

    inner class ViewHolder(val binding: JoypleSurveyItemBinding) : RecyclerView.ViewHolder(binding.root)

    private var _holder: ViewHolder? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = JoypleSurveyItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    /**
     * Rebuilds the whole row from the Question on each bind, so the check state and text shown
     * always come from optionIds and optionText, not from earlier view state.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        _holder = holder

        if (_isDarkTheme) {
            holder.binding.tvItemTitle.setTextColor(Color.WHITE)
        }

        // In landscape the title and choice-count banner are left as the layout defines them.
        if (!_isLandscape) {
            holder.binding.tvItemTitle.setVisibility(android.view.View.VISIBLE)
            // The title is built as "number.question", e.g. sortOrderNumber 3 and question "Age?"
            // give "3.Age?", before the label is appended.
            val itemTitle = "${ getContents(position)?.sortOrderNumber}.${ getContents(position)?.question}"
            if (getContents(position)?.isRequired == false) {
                // 선택적: "(선택)" 레이블과 함께 회색으로 표시
                holder.binding.tvItemTitle.text = setTitleWithLabel(itemTitle, localize.getString("survey_optional", "(선택)"), Color.parseColor("#9A9A9A"))
            } else {
                // 필수적: "(필수)" 레이블과 함께 빨간색으로 표시
                holder.binding.tvItemTitle.text = setTitleWithLabel(itemTitle, localize.getString("survey_required", "(필수)"), Color.RED)
            }

            getContents(position)?.let { contents ->
                val maxChoiceCount = contents.maxChoiceCount
                // The banner only shows for multi-select questions; with maxChoiceCount 3 the
                // template's {n} becomes "* 최대 3개 선택 가능".
                if (maxChoiceCount > 1) {
                    // 멀티 선택 시 안내 베너 텍스트 설정
                    holder.binding.tvChoiceCount.text = localize.getString(
                        "survey_max_count", "* 최대 {n}개 선택 가능"
                    ).replace("{n}", maxChoiceCount.toString())
                    holder.binding.tvChoiceCount.visibility = android.view.View.VISIBLE
                }
            }
        }

        // Both option containers are emptied first, or a rebind would add a second set of buttons
        // next to the old ones.
        holder.binding.rb.removeAllViews()
        holder.binding.llCheckboxs.removeAllViews()

        // A null or unhandled question type leaves the row with only its title.
        when (getContents(position)?.questionType) {
            Question.QuestionType.RADIO_BUTTON -> showOptionLayout(holder, position, isRadio = true)
            Question.QuestionType.CHECKBOX -> showOptionLayout(holder, position, isRadio = false)
            Question.QuestionType.TEXT_SHORT, Question.QuestionType.TEXT_LONG -> showEditTextLayout(holder, position)
            else -> {}
        }
    }

    /**
     * Makes the matching container visible and adds one button per option, in list order, passing
     * each option's index.
     */
    private fun showOptionLayout(holder: ViewHolder, position: Int, isRadio: Boolean) {
        val (buttonLayout, parentLayout) = if (isRadio) {
            holder.binding.clRadio to holder.binding.rb as ViewGroup
        } else {
            holder.binding.clCheckbox to holder.binding.llCheckboxs as ViewGroup
        }

        buttonLayout.visibility = android.view.View.VISIBLE
        getContents(position)?.options?.forEachIndexed { index, optionData ->
            val button = createOptionButton(optionData, index, holder, position, isRadio)
            parentLayout.addView(button)
        }
    }

    /**
     * Builds one option button, restores its saved check state, and wires the listener that keeps
     * optionIds in step with the UI.
     */
    private fun createOptionButton(data: Option, index: Int, holder: ViewHolder, position: Int, isRadio: Boolean): CompoundButton {
        val button: CompoundButton = if (isRadio)
            RadioButton(_context)
        else
            CheckBox(_context)

        button.text = data.optionText
        // Only radio buttons get an id, and it is the option's index (0, 1, 2…), so ids repeat
        // across rows but not within one question.
        if (isRadio)
            button.id = index

        // isChecked is set before the change listener is attached below, so restoring a saved
        // selection does not fire performActionsOnChecked.
        if (getContents(position)?.optionIds?.contains(data.optionID) == true) {
            button.isChecked = true
            // A saved user-input selection also reopens its text box with the saved text and puts
            // the caret at the end.
            if (data.optionID == SurveyService.SURVEY_USER_INPUT) {
                val (clBtnEtc, editText) = if (isRadio) {
                    holder.binding.clBtnEtc to holder.binding.etRadio
                } else {
                    holder.binding.clCheckBtnEtc to holder.binding.etCheckbox
                }
                clBtnEtc.visibility = android.view.View.VISIBLE
                editText.visibility = android.view.View.VISIBLE
                editText.setText(getContents(position)?.optionText)
                editText.setOnEditorActionListener(getEditorAction(editText))
                editText.text?.let { editText.setSelection(it.length) }
            }
        }
        if (isRadio) {
            holder.binding.etRadio.addTextChangedListener(getTextWatcher(position))
            getContents(position)?.userInputPlaceHolder?.let { placeholder ->
                holder.binding.etRadio.hint = placeholder
            }
        } else {
            holder.binding.etCheckbox.addTextChangedListener(getTextWatcher(position))
            getContents(position)?.userInputPlaceHolder?.let { placeholder ->
                holder.binding.etCheckbox.hint = placeholder
            }
        }
        settingsButton(button, isRadio)
        updateButtonBackground(position, button, button.isChecked, data)
        if (isRadio)
            holder.binding.tvRadioRequired.text = setRequiredLabel()
        else
            holder.binding.tvCheckRequired.text = setRequiredLabel()

        // Runs for both user taps and code that changes isChecked.
        button.setOnCheckedChangeListener { buttonView, isChecked ->
            val maxChoiceCount = getContents(position)?.maxChoiceCount ?: 0 // 최대 선택 개수
            val currentSelectedCount = getContents(position)?.optionIds?.size ?: 0
            // For checkboxes a new check is refused once the saved count equals the maximum: with
            // max 2 and two ids saved, a third check is undone. Setting isChecked to false here
            // fires this listener again with isChecked false, which takes the unchecked path and
            // repaints the button gray.
            if (!isRadio && (isChecked && maxChoiceCount == currentSelectedCount)) {
                button.isChecked = false // 최대 개수 초과 시 선택 취소
                return@setOnCheckedChangeListener
            }
            val (checkButtonEditText, checkButtonLayout) = if (isRadio) {
                holder.binding.etRadio to holder.binding.clBtnEtc
            } else {
                holder.binding.etCheckbox to holder.binding.clCheckBtnEtc
            }

            performActionsOnChecked(data, isChecked, checkButtonEditText, checkButtonLayout, position)
            updateButtonBackground(position, button, button.isChecked, data)
        }

        return button
    }

    /**
     * Sets the unchecked look: gray rounded background and black text, which
     * updateButtonBackground then repaints for the actual state.
     */
    private fun settingsButton(button: CompoundButton, isRadioButton: Boolean) {
        val selectorDrawable = GradientDrawable()
        selectorDrawable.shape = GradientDrawable.RECTANGLE
        selectorDrawable.setColor(SurveyUtil.getColor(_context, R.color.JoypleSurveyGray))
        selectorDrawable.cornerRadius = dpToPx(5).toFloat()
        button.background = selectorDrawable
        button.setTextColor(Color.BLACK)

        val drawableResId = R.drawable.joyple_survey_radio
        val drawable = ContextCompat.getDrawable(_context, drawableResId)

        if (isRadioButton) {
            button.buttonDrawable = drawable
        } else {
            val checkboxDrawable = ContextCompat.getDrawable(_context, R.drawable.joyple_survey_checkboxs)
            button.buttonDrawable = checkboxDrawable
        }

        // 여백 추가
        val originalDrawable = CompoundButtonCompat.getButtonDrawable(button)
        // The radio or checkbox drawable is wrapped with a 10dp left inset so the mark sits away
        // from the rounded edge.
        val paddedDrawable = InsetDrawable(originalDrawable, dpToPx(10), 0, 0, 0)
        button.buttonDrawable = paddedDrawable

        // LayoutParams 설정
        button.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = dpToPx(8)
        }

        // Padding 설정
        button.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10))
    }

    /**
     * Applies one check change to the model: checking adds the option id, unchecking removes it.
     * Either way the listener gets the position at the end.
     */
    private fun performActionsOnChecked(data: Option, isChecked: Boolean, editText: BackPressEditText, clEtc: ConstraintLayout, position: Int) {
        if (isChecked) {
            getContents(position)?.optionIds?.add(data.optionID)
            // For the user-input option the text box is shown and any text already typed is saved
            // at once, so the answer is complete without further typing.
            if(data.optionID == SurveyService.SURVEY_USER_INPUT) {
                clEtc.visibility = android.view.View.VISIBLE

                getContents(position)?.optionText = editText.text.toString()
                editText.setOnEditorActionListener(getEditorAction(editText))

                // Focus and the soft keyboard are requested in a post so they run after the box
                // has been laid out as visible.
                clEtc.post {
                    editText.requestFocus()
                    val imm = _context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
            val watcher = getTextWatcher(position)
            editText.tag = watcher
            editText.addTextChangedListener(watcher)
        } else {
            // Unchecking the user-input option hides its box and clears optionText, so no stale
            // text stays with an unselected option.
            if (data.optionID == SurveyService.SURVEY_USER_INPUT) {
                clEtc.visibility = View.GONE
                getContents(position)?.optionText = ""
            }
            getContents(position)?.optionIds?.remove(data.optionID)
        }

        _onItemChangeListener?.onItemChanged(position)
    }

    /**
     * Each text change overwrites the question's optionText with the full current text and
     * notifies the listener with the position.
     */
    private fun getTextWatcher(position: Int) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            getContents(position)?.optionText = s.toString()
            _onItemChangeListener?.onItemChanged(position)
        }
    }

    /**
     * Runs on the IME Done action or an Enter key-down. It always returns false, so the event is
     * never consumed and the default handling still runs.
     */
    private fun getEditorAction(et: BackPressEditText) = TextView.OnEditorActionListener { _, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
            SurveyUtil.hideSystemBars(_window) // 전체화면 유지
            // In dialog mode focus is kept on the field; elsewhere it is cleared.
            if(!_isDialog) {
                et.clearFocus() // 포커스 해제
            }
        }
        false
    }

    /**
     * Uses the system display density and rounds to the nearest pixel: 5dp at density 2.625 gives
     * 13.125 + 0.5 = 13.625, which becomes 13.
     */
    private fun dpToPx(dp: Int): Int {
        val density = Resources.getSystem().displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    private fun showEditTextLayout(holder: ViewHolder, position: Int) {
        // Only TEXT_LONG gets multi-line input; TEXT_SHORT keeps the input type from the layout.
        if (getContents(position)?.questionType == Question.QuestionType.TEXT_LONG) {
            holder.binding.et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }
        getContents(position)?.userInputPlaceHolder?.let { placeholder ->
            holder.binding.et.hint = placeholder
        }
        holder.binding.clEditText.visibility = View.VISIBLE
        holder.binding.et.setText(getContents(position)?.optionText)
        handleEditText(holder, position)
    }

    private fun handleEditText(holder: ViewHolder, position: Int) {
        // An empty or null saved answer skips the caret step, so the caret is only moved for
        // restored text.
        if (getContents(position)?.optionText?.let { it.isNotEmpty() } == true) {
            holder.binding.et.setText(getContents(position)?.optionText)
            holder.binding.et.text?.let { text ->
                holder.binding.et.setSelection(text.length)
            }
        }
        holder.binding.et.setOnEditorActionListener(getEditorAction(holder.binding.et))
        holder.binding.et.addTextChangedListener(getTextWatcher(position))
    }

    /**
     * Checked buttons get the enabled color and white text; unchecked ones get gray and black.
     * Painting a checked button also notifies the listener, which happens at bind time as well as
     * on taps.
     */
    private fun updateButtonBackground(position: Int, radioButton: Button, isChecked: Boolean, data: Option) {
        val selectorDrawable = GradientDrawable()
        selectorDrawable.shape = GradientDrawable.RECTANGLE

        if (isChecked) {
            selectorDrawable.setColor(SurveyUtil.getColor(_context, R.color.JoypleSurveyBackgroundColorEnabled))
            selectorDrawable.cornerRadius = dpToPx(5).toFloat()
            // The user-input option keeps only its top corners rounded (5dp) and its bottom
            // corners square.
            if(data.optionID == SurveyService.SURVEY_USER_INPUT) {
                val cornerRadii = floatArrayOf(
                    dpToPx(5).toFloat(), dpToPx(5).toFloat(),  // top-left
                    dpToPx(5).toFloat(), dpToPx(5).toFloat(),  // top-right
                    0f, 0f,  // bottom-right
                    0f, 0f   // bottom-left
                )
                selectorDrawable.cornerRadii = cornerRadii
            }
            _onItemChangeListener?.onItemChanged(position)
        } else {
            selectorDrawable.setColor(SurveyUtil.getColor(_context, R.color.JoypleSurveyGray))
            selectorDrawable.cornerRadius = dpToPx(5).toFloat()
        }

        radioButton.background = selectorDrawable
        radioButton.setTextColor(if (isChecked) Color.WHITE else Color.BLACK)
    }

    /**
     * Appends the label after the title and colors only the label: for title "3.Age?" (length 6),
     * the span covers index 6 to the end.
     */
    fun setTitleWithLabel(title: String, label: String, labelColor: Int): SpannableStringBuilder {
        // Label 텍스트를 지정된 색상으로 설정
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(title)
        val startIndex = spannableStringBuilder.length
        spannableStringBuilder.append(label)
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(labelColor),
            startIndex,
            spannableStringBuilder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuilder
    }

    // 필수 라벨 텍스트 설정
    fun setRequiredLabel(requiredColor: Int = Color.RED): SpannableStringBuilder {
        val fullText = localize.getString("survey_other_comments", "기타 의견 (필수)") // 전체 텍스트
        val keyword = localize.getString("survey_required", "(필수)") // 강조할 텍스트

        val spannableStringBuilder = SpannableStringBuilder(fullText)
        val startIndex = fullText.indexOf(keyword) // 키워드 시작 위치
        val endIndex = startIndex + keyword.length // 키워드 끝 위치

        // 키워드를 지정된 색상으로 설정
        if (startIndex != -1) {
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(requiredColor),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannableStringBuilder
    }

    /**
     * In dialog mode every position maps to the one _contents; in list mode position indexes
     * questions directly; with no survey or no question list it returns null, and callers then
     * skip their work.
     */
    private fun getContents(position: Int): Question? {
        if(_isDialog)
            return _contents
        if (_aryContents != null) {
            if (_aryContents?.questions != null)
                return _aryContents?.questions?.get(position)
        }
        return null
    }

    /**
     * Dialog mode always has exactly one row; list mode has one row per question, and zero with no
     * survey or no list.
     */
    override fun getItemCount(): Int {
        if(_isDialog)
            return 1 // 단건 출력
        if (_aryContents != null) {
            if (_aryContents?.questions != null)
                return _aryContents?.questions!!.size
        }
        return 0
    }

    /**
     * Each position gets its own view type, so RecyclerView never reuses a holder from one
     * question for another.
     */
    override fun getItemViewType(position: Int): Int = position
}
