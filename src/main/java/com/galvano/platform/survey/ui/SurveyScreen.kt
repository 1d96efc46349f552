/*
 * Renders a survey as a scrollable list of question cards with a top bar and a submit button. It
 * can fill the screen or, in tablet mode, sit as a bottom-anchored sheet over a dimmed backdrop.
 * SurveyScreen lays out one SurveyQuestionItem per question. Each item keeps its own selection and
 * text state, and writes every change straight back into the shared Question objects. On submit,
 * the whole Survey goes to the caller, which can answer with a question index to scroll to.
 * SurveyOptionButton and SurveyTextInput draw the choices and the byte-limited free-text field.
 * The "other" text field is attached under its option.
 */
package com.galvano.platform.survey.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.survey.R
import com.galvano.platform.survey.model.Question
import com.galvano.platform.survey.model.Survey
import com.galvano.platform.survey.ui.theme.LocalAppColors
import com.galvano.platform.survey.ui.theme.LocalAppDimensions
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.RowScope

// 사용자가 직접 입력하는 "기타" 옵션의 특수 옵션 ID
private const val SURVEY_USER_INPUT = -1

/**
 * The caller owns validation: onSubmitClick gets the Survey, whose Question objects the items have
 * already mutated, plus a callback that scrolls the list to a given question index.
 */
@Composable
fun SurveyScreen(
    surveyData: Survey,
    onBackClick: () -> Unit,
    onExitClick: () -> Unit,
    onSubmitClick: (Survey, (Int) -> Unit) -> Unit,
    topDisplayCut: Int = 0,
    isTabletMode: Boolean = false
) {
    // Every visible label comes from this adapter through getString, which pairs a key with a
    // Korean default string.
    val localize = LanguageDataAdapter.GetInstance()
    // Held here so the submit callback can scroll the list, for example to a question the caller
    // finds unanswered.
    val listState = rememberLazyListState()
    // animateScrollToItem is a suspend function, so the submit callback launches it in this
    // composition-bound scope.
    val coroutineScope = rememberCoroutineScope()
    val dims = LocalAppDimensions.current

    // Layout modifiers based on mode
    val parentMod = if (isTabletMode) Modifier.fillMaxWidth(0.6f) else Modifier.fillMaxWidth()
    // In tablet mode the sheet is 60% of the width and 90% of the height. Otherwise it fills the
    // whole screen.
    val columnMod = if (isTabletMode) Modifier.fillMaxHeight(0.9f) else Modifier.fillMaxSize()

    // In tablet mode this outer box draws a 50% black scrim. BottomCenter alignment makes the
    // smaller Scaffold sit at the bottom edge like a sheet.
    Box(
        modifier = Modifier.fillMaxSize().background(if (isTabletMode) Color.Black.copy(alpha = 0.5f) else Color.Transparent),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Only the top corners are rounded in tablet mode, because the bottom edge touches the
        // screen bottom.
        Scaffold(
            modifier = parentMod
                .then(columnMod)
                .clip(if (isTabletMode) RoundedCornerShape(topStart = dims.common.cornerRadius, topEnd = dims.common.cornerRadius) else RectangleShape),
            containerColor = LocalAppColors.current.bottomSheet,
            topBar = {
                Column(modifier = Modifier.fillMaxWidth().background(LocalAppColors.current.backgroundEnabled)) {
                    // TopDisplayCut padding
                    Spacer(modifier = Modifier.height(with(LocalDensity.current) { (topDisplayCut * 0.5f).toDp() }))

                    // Children are placed with align inside this box, so the back button, title
                    // and close button overlap in one fixed-height row rather than flowing side by
                    // side.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(dims.common.topBarHeight)
                            .padding(horizontal = dims.common.spacerSmall),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Back is offered only when the survey has personal data and does not show
                        // all questions on one page. Otherwise only the close button appears.
                        val showBack = surveyData.hasPersonalData && surveyData.questionDisplayType != Survey.DisplayType.ALL
                        if (showBack) {
                            // graphicsLayer scaleX of -1 flips the arrow to point right in RTL
                            // layouts. The layout itself is not mirrored.
                            val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
                            IconButton(
                                onClick = onBackClick,
                                modifier = Modifier.align(Alignment.CenterStart).size(48.dp)
                            ) {
                                // Mirror the back arrow for right-to-left layouts
                                Icon(
                                    imageVector = Icons.Filled.ArrowBack,
                                    contentDescription = null,
                                    tint = LocalAppColors.current.white,
                                    modifier = Modifier.graphicsLayer { scaleX = if (isRtl) -1f else 1f }
                                )
                            }
                        }
                        // Center alignment keeps the title centred whether or not the back button
                        // is present.
                        Text(
                            text = localize.getString("survey_title", "설문조사"),
                            color = LocalAppColors.current.white,
                            fontSize = dims.common.textBodyLarge,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.align(Alignment.Center)
                        )
                        // Exit is always available, independent of showBack.
                        IconButton(
                            onClick = onExitClick,
                            modifier = Modifier.align(Alignment.CenterEnd).size(dims.common.iconSizeLarge)
                        ) {
                            // With a null contentDescription, accessibility services get no label
                            // for this button.
                            Icon(
                                imageVector = Icons.Filled.Close,
                                contentDescription = null,
                                tint = LocalAppColors.current.white
                            )
                        }
                    }
                }
            },
            bottomBar = {
                Button(
                    onClick = {
                        // The submit handler reports back the index of the question to scroll to
                        onSubmitClick(surveyData) { index ->
                            coroutineScope.launch { listState.animateScrollToItem(index) }
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(dims.common.buttonHeight),
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(containerColor = LocalAppColors.current.backgroundEnabled)
                ) {
                    // Unlike SurveyScreenSubmitLabel, this label uses the "제출" default and
                    // textBodyLarge.
                    Text(
                        text = localize.getString("survey_submit", "제출"),
                        color = LocalAppColors.current.white,
                        fontSize = dims.common.textBodyLarge,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        ) { padding ->
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = dims.common.spacerMedium),
                state = listState,
                contentPadding = PaddingValues(
                    top = dims.common.spacerMedium,
                    bottom = dims.common.spacerMedium  // 하단바와 목록사이에 여백 부여
                )
            ) {
                // The items have no key, so each item's remembered state belongs to its list
                // position. isDarkTheme is fixed to true, and onDataChanged is left at its no-op
                // default here.
                items(surveyData.questions) { question ->
                    SurveyQuestionItem(
                        question = question,
                        isDarkTheme = true,
                        localize = localize
                    )
                    // This spacer follows every question, including the last, so the list bottom
                    // gets both this gap and the contentPadding.
                    Spacer(modifier = Modifier.height(dims.common.spacerMedium))
                }
            }
        }
    }
}

/**
 * Changes are written into question.optionIds and question.optionText in place. onDataChanged is
 * only a notification that they happened.
 */
@Composable
fun SurveyQuestionItem(
    question: Question, 
    isDarkTheme: Boolean, 
    localize: LanguageDataAdapter, 
    onDataChanged: () -> Unit = {},
    showTitle: Boolean = true
) {
    // All sizes in this item come from the theme's dimension set.
    val dims = LocalAppDimensions.current
    // Seeded only on first composition. If the model's optionIds change elsewhere afterwards, the
    // checked state shown here does not follow.
    val selectedIds = remember { mutableStateListOf<Int>().apply { addAll(question.optionIds) } }
    // A single text holder serves both the standalone text questions and the "other" input of
    // choice questions.
    val textAnswer = remember { mutableStateOf(question.optionText) }
    // Set to true only when the "other" option becomes newly selected. It is passed to
    // SurveyTextInput as autoFocus.
    val shouldFocusEtc = remember { mutableStateOf(false) }

    // The effect also runs on first composition, so onDataChanged fires once on entry even before
    // any edit.
    LaunchedEffect(textAnswer.value) {
        // This is the only place optionText is written: each keystroke updates textAnswer, and
        // this effect then copies it into the model.
        question.optionText = textAnswer.value
        onDataChanged()
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        if (showTitle) {
            // The title is white on the dark theme and black otherwise.
            val color = if (isDarkTheme) LocalAppColors.current.white else LocalAppColors.current.black

            // Required(필수) / Optional(선택)
            val badgeKey = if (question.isRequired) "survey_required" else "survey_optional"
            // The badge's default is the same "(필수)" string that SurveyTextInput searches for when
            // colouring its own hint.
            val badgeDefault = if (question.isRequired) "(필수)" else "(선택)"
            // The badge is appended after the numbered question text, so an optional question
            // reads like "3.Question (선택)".
            val badgeText = localize.getString(badgeKey, badgeDefault)
            // Required and optional badges get separate theme colours.
            val badgeColor = if (question.isRequired) LocalAppColors.current.required else LocalAppColors.current.requiredHint

            // Only the badge span gets badgeColor. The rest of the title takes the Text's color
            // parameter.
            val annotatedTitle = buildAnnotatedString {
                // sortOrderNumber is printed as given, so numbering follows the model and not the
                // list position.
                append("${question.sortOrderNumber}.${question.question} ")
                withStyle(style = SpanStyle(color = badgeColor)) {
                    append(badgeText)
                }
            }
            // The gap below the title is half of spacerSmall when the max-count line follows, and
            // adds to the spacerSmall spacer below.
            Text(text = annotatedTitle, color = color, fontSize = dims.common.textBodyLarge, modifier = Modifier.padding(bottom = dims.common.spacerSmall/2))

            // The hint appears only for checkboxes allowing more than one pick. For example,
            // maxChoiceCount 3 replaces {n} with "3".
            if (question.questionType == Question.QuestionType.CHECKBOX && question.maxChoiceCount > 1) {
                val countText = localize.getString("survey_max_count", "* 최대 {n}개 선택 가능").replace("{n}", question.maxChoiceCount.toString())
                // The caption gets its own bottom padding before the shared spacer.
                Text(text = countText, color = LocalAppColors.current.textGray, fontSize = dims.common.textCaption, modifier = Modifier.padding(bottom = dims.common.spacerSmall))
            }
        }

        // This spacer is drawn even when showTitle is false.
        Spacer(modifier = Modifier.height(dims.common.spacerSmall))

        // Types other than the four handled below render only the title block.
        when (question.questionType) {
            // Radio and checkbox share one rendering path. They differ only in the icons and in
            // the selection rule applied in onClick.
            Question.QuestionType.RADIO_BUTTON, Question.QuestionType.CHECKBOX -> {
                // Decides both the icon set and whether a click replaces or toggles the selection.
                val isRadio = question.questionType == Question.QuestionType.RADIO_BUTTON
                
                // Options are drawn in model order. Each one gets a SurveyOptionButton followed by
                // a small spacer.
                question.options.forEach { opt ->
                    val selected = selectedIds.contains(opt.optionID)
                    // The option with ID -1 is the free-text "other" choice. Only this option gets
                    // the attached text input.
                    val isEtc = opt.optionID == SURVEY_USER_INPUT
                    
                    // When isEtc and selected, the text input is passed as content. It then
                    // renders directly under the option row.
                    SurveyOptionButton(
                        text = opt.optionText,
                        isSelected = selected,
                        isRadio = isRadio,
                        onClick = {
                            if (isRadio) {
                                // Auto-focus when "Other" is newly selected
                                if (!selected && isEtc) shouldFocusEtc.value = true

                                // Clear existing selection for radio
                                selectedIds.clear()
                                // selectedIds drives the UI and question.optionIds feeds the
                                // model. Both are cleared and refilled together so they always
                                // hold the same single ID.
                                selectedIds.add(opt.optionID)
                                // Clearing the model list first means a radio question never keeps
                                // more than one ID, even if it was seeded with several.
                                question.optionIds.clear()
                                // The same ID as selectedIds, added right after the clear.
                                question.optionIds.add(opt.optionID)
                                
                                // If another option is selected, make sure we don't request focus (if not already focused)
                                if (!isEtc) shouldFocusEtc.value = false
                            } else {
                                // Toggle for checkbox
                                if (selected) {
                                    // Unchecking removes the ID from both lists. A click at the
                                    // limit on an unchecked box does nothing, and a maxChoiceCount
                                    // of 0 or less blocks every check.
                                    selectedIds.remove(opt.optionID)
                                    // The model mirrors the UI list, so the two removals must stay
                                    // paired.
                                    question.optionIds.remove(opt.optionID)
                                    // Unchecking "other" drops the focus request.
                                    if (isEtc) shouldFocusEtc.value = false
                                } else if (selectedIds.size < question.maxChoiceCount) {
                                    // Auto-focus when "Other" is newly selected in checkbox
                                    if (isEtc) shouldFocusEtc.value = true
                                    // The check against maxChoiceCount uses selectedIds.size.
                                    // Because the two lists change together, this equals the
                                    // model's count.
                                    selectedIds.add(opt.optionID)
                                    // The model's list grows in step with selectedIds.
                                    question.optionIds.add(opt.optionID)
                                }
                            }
                            onDataChanged()
                        },
                        content = if (isEtc && selected) {
                            {
                                // isRequired true adds the "(필수)" header above the field.
                                // autoFocus follows shouldFocusEtc, so the field grabs focus as
                                // soon as "other" is picked.
                                SurveyTextInput(
                                    value = textAnswer.value,
                                    onValueChange = { textAnswer.value = it },
                                    hint = question.userInputPlaceHolder,
                                    isRequired = true,
                                    isStandalone = false, // Attached below
                                    localize = localize,
                                    autoFocus = shouldFocusEtc.value
                                )
                            }
                        } else null
                    )

                    // Sets the vertical gap between options.
                    Spacer(modifier = Modifier.height(dims.common.spacerSmall))
                }
            }
            // Text questions bind to the same textAnswer. The effect above stores their input in
            // question.optionText.
            Question.QuestionType.TEXT_SHORT, Question.QuestionType.TEXT_LONG -> {
                // isRequired keeps its default false, so standalone fields show no "(필수)" header.
                SurveyTextInput(
                    value = textAnswer.value,
                    onValueChange = { textAnswer.value = it },
                    hint = question.userInputPlaceHolder,
                    isStandalone = true,
                    localize = localize
                )
            }
            else -> {}
        }
    }
}

/**
 * Draws one choice row: a background that switches colour with selection, a radio or checkbox
 * icon, the label, and optional content underneath.
 */
@Composable
fun SurveyOptionButton(
    text: String, 
    isSelected: Boolean, 
    isRadio: Boolean, 
    onClick: () -> Unit, 
    content: (@Composable () -> Unit)? = null
) {
    // The row's background signals the selection, alongside the icon.
    val btnColor = if (isSelected) LocalAppColors.current.backgroundEnabled else LocalAppColors.current.gray
    // White on the enabled colour when selected, black on gray otherwise.
    val textColor = if (isSelected) LocalAppColors.current.white else LocalAppColors.current.black
    
    // Dimensions are read from the theme.
    val dims = LocalAppDimensions.current
    // With content attached, the bottom corners are square. This lets the panel from
    // SurveyTextInput, whose bottom corners are rounded, join flush and form one card.
    val shape = if (isSelected && content != null) {
        RoundedCornerShape(
            topStart = dims.common.cornerRadius/2, 
            topEnd = dims.common.cornerRadius/2, 
            bottomStart = 0.dp, 
            bottomEnd = 0.dp
        ) 
    } else {
        // Otherwise all four corners use half the common radius.
        RoundedCornerShape(dims.common.cornerRadius/2)
    }

    // The Column stacks the clickable row above the optional content. Taps on the content do not
    // reach onClick.
    Column(modifier = Modifier.fillMaxWidth()) {
        // clickable comes before padding in the chain, so the padded edge of the row also reacts
        // to taps.
        Row(
            modifier = Modifier.fillMaxWidth().background(btnColor, shape)
                .clickable { onClick() }.padding(dims.common.spacerSmall),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Radio and checkbox use separate checked and unchecked drawables.
            val icon = if (isRadio) {
                // Radio drawables are chosen when isRadio is true.
                if (isSelected) R.drawable.survey_radio_checked else R.drawable.survey_radio_uncheck
            } else {
                // Checkbox drawables are chosen otherwise.
                if (isSelected) R.drawable.joyple_survey_checkbox else R.drawable.joyple_survey_uncheckbox
            }

            // The icon is decorative, with no content description.
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(dims.common.iconSizeExtraSmall)
            )
            // Gap between icon and label.
            Spacer(modifier = Modifier.width(dims.common.spacerSmall))
            // The label colour follows the selection.
            Text(text = text, color = textColor, fontSize = dims.common.textBody)
        }
        // Drawn only when a composable was passed.
        content?.invoke()
    }
}

/**
 * Holds its own TextFieldValue so the cursor survives recomposition. It reports plain strings
 * through onValueChange and caps input at 1000 UTF-8 bytes.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SurveyTextInput(
    value: String, 
    onValueChange: (String) -> Unit, 
    hint: String,
    isRequired: Boolean = false,
    localize: LanguageDataAdapter,
    isStandalone: Boolean = false,
    autoFocus: Boolean = false
) {
    // Created once, with the cursor placed at the end of the initial text.
    var textFieldValue by remember { mutableStateOf(TextFieldValue(text = value, selection = TextRange(value.length))) }

    // Sync external value changes into the field, cursor at the end
    LaunchedEffect(value) {
        // While typing, onValueChange sets the caller's value equal to this text, so the
        // comparison fails and the user's cursor is kept. Only a change from outside moves the
        // cursor to the end.
        if (value != textFieldValue.text) {
            // copy keeps the rest of the TextFieldValue and replaces only the text and selection.
            textFieldValue = textFieldValue.copy(
                text = value,
                selection = TextRange(value.length)
            )
        }
    }

    // Remembered so the same requester stays attached to the text field across recompositions.
    val focusRequester = remember { FocusRequester() }
    
    // Keyed on autoFocus, so focus is requested when the flag turns true, including when the field
    // first appears with it already true. It is not re-requested on every recomposition.
    LaunchedEffect(autoFocus) {
        if (autoFocus) {
            // Requesting focus is what opens the keyboard when "other" gets picked.
            focusRequester.requestFocus()
        }
    }
    // bringIntoView is a suspend call. The edit and focus callbacks launch it here.
    val coroutineScope = rememberCoroutineScope()
    // Attached to the byte counter below the field. Bringing the counter into view scrolls the
    // whole field above the keyboard.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    // Mirrors focus state so the keyboard effect below acts only on the focused field.
    var isFocused by remember { mutableStateOf(false) }

    // Keyboard visibility from the IME insets
    val imeVisible = WindowInsets.ime.asPaddingValues().calculateBottomPadding() > 0.dp

    // The keyboard often appears after focus, so the focus-time scroll can miss. This reruns the
    // scroll once the IME inset becomes non-zero.
    LaunchedEffect(imeVisible) {
        // Only the focused field scrolls, so other fields on screen do not compete for the
        // viewport.
        if (imeVisible && isFocused) {
            // Scrolls until the byte counter, and so the field above it, is visible.
            bringIntoViewRequester.bringIntoView()
        }
    }

    // Attached mode draws a panel with rounded bottom corners in the enabled colour, completing
    // the selected option's squared-off row. Standalone mode adds nothing.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (!isStandalone) Modifier
                .background(
                    LocalAppColors.current.backgroundEnabled,
                    RoundedCornerShape(
                        bottomStart = LocalAppDimensions.current.common.cornerRadius/2,
                        bottomEnd = LocalAppDimensions.current.common.cornerRadius/2
                    )
                )
                .padding(
                    start = LocalAppDimensions.current.common.spacerSmall,
                    end = LocalAppDimensions.current.common.spacerSmall,
                    bottom = LocalAppDimensions.current.common.spacerSmall
                ) else Modifier)
    ) {
        // isRequired only affects this header. It does not enforce any input.
        if (isRequired) {
            // The whole header text comes from one localized string.
            val requiredHint = localize.getString("survey_other_comments", "기타 의견 (필수)")
            // The marker to colour, looked up separately.
            val star = localize.getString("survey_required", "(필수)")
            // -1 when a translation lacks the marker. The header is then shown in one colour.
            val index = requiredHint.indexOf(star)
            // Example: with "기타 의견 (필수)" and "(필수)", index is 6. The first 6 characters stay
            // white, "(필수)" is coloured, and the suffix from index 10 is empty.
            val annotatedRequiredHint = buildAnnotatedString {
                // Only a found marker is split out and coloured.
                if (index != -1) {
                    // Text before the marker, in the default colour.
                    append(requiredHint.substring(0, index))
                    // The marker is drawn in the required colour.
                    withStyle(style = SpanStyle(color = LocalAppColors.current.required)) {
                        append(star)
                    }
                    // Text after the marker.
                    append(requiredHint.substring(index + star.length))
                } else {
                    // Fallback when no marker is found.
                    append(requiredHint)
                }
            }
            // The caption keeps the default white.
            Text(
                text = annotatedRequiredHint,
                color = LocalAppColors.current.white,
                fontSize = LocalAppDimensions.current.common.textCaption,
                modifier = Modifier.padding(bottom = LocalAppDimensions.current.common.spacerSmall/2)
            )
        }

        // Limits input by byte count, not character count.
        BasicTextField(
            value = textFieldValue,
            onValueChange = { newValue ->
                val maxBytes = 1000
                val newBytes = newValue.text.toByteArray(Charsets.UTF_8).size

                if (newBytes > maxBytes) {
                    // Trimming starts from the proposed new text.
                    var truncated = newValue.text
                    // Example: 334 Korean syllables take 3 bytes each, 1002 in total. One drop
                    // leaves 333, or 999 bytes. Pasted text may need many drops.
                    while (truncated.toByteArray(Charsets.UTF_8).size > maxBytes) {
                        // Characters are dropped from the end of the proposed text.
                        truncated = truncated.dropLast(1) // drop one character at a time until within the byte limit
                        // If a drop removed the low half of a surrogate pair, such as a 4-byte
                        // emoji, the high half left behind is dropped too, so no broken pair
                        // remains.
                        if (truncated.isNotEmpty() && truncated.last().isHighSurrogate()) truncated = truncated.dropLast(1)
                    }
                    // After trimming, the field is rebuilt with the cursor at the end, and the
                    // user's previous selection is discarded.
                    textFieldValue = TextFieldValue(
                        text = truncated,
                        selection = TextRange(truncated.length)
                    )
                    // The caller receives the trimmed text, so its stored answer never exceeds
                    // 1000 bytes.
                    onValueChange(truncated)
                } else {
                    // The field takes the edit as is.
                    textFieldValue = newValue
                    // The text is passed on to the caller.
                    onValueChange(newValue.text)
                }
                
                coroutineScope.launch {
                    // Runs after every edit, so the counter stays in view while a multi-line
                    // answer grows.
                    bringIntoViewRequester.bringIntoView()
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    if (isStandalone) LocalAppColors.current.gray else LocalAppColors.current.white,
                    RoundedCornerShape(LocalAppDimensions.current.common.cornerRadius/2)
                )
                .padding(LocalAppDimensions.current.common.spacerSmall)
                .focusRequester(focusRequester)
                .onFocusChanged { focusState ->
                    isFocused = focusState.isFocused
                    // Scrolls on focus. The IME effect above covers the keyboard opening later.
                    if (focusState.isFocused) {
                        coroutineScope.launch {
                            // Brings the field into view on focus.
                            bringIntoViewRequester.bringIntoView()
                        }
                    }
                },
            textStyle = TextStyle(
                color = LocalAppColors.current.black,
                fontSize = LocalAppDimensions.current.common.textBody
            ),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            decorationBox = { innerTextField ->
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    // The hint is drawn in the same box underneath the inner field, and only while
                    // the text is empty.
                    if (textFieldValue.text.isEmpty()) Text(
                        hint, 
                        color = LocalAppColors.current.textGray, 
                        fontSize = LocalAppDimensions.current.common.textBody
                    )
                    // The editable text itself.
                    innerTextField()
                }
            }
        )
        
        // bytes count
        val totalBytes = textFieldValue.text.toByteArray(Charsets.UTF_8).size

        // Shows the current UTF-8 size against the fixed 1000-byte cap. Gray when standalone,
        // white on the attached panel.
        Text(
            text = "$totalBytes/1000 byte",
            color = if (isStandalone) LocalAppColors.current.textGray else LocalAppColors.current.white,
            fontSize = LocalAppDimensions.current.common.textCaption,
            modifier = Modifier
                .align(Alignment.End)
                .bringIntoViewRequester(bringIntoViewRequester)
                .padding(top = 4.dp, end = if (isStandalone) LocalAppDimensions.current.common.spacerSmall else 0.dp)
        )
    }
}

/**
 * Submit button text label.
 */
@Composable
internal fun RowScope.SurveyScreenSubmitLabel(localize: LanguageDataAdapter) {
    // A RowScope receiver, so it can only be called inside a Row-scoped lambda such as a Button's
    // content. Its default text "제출하기" differs from the bottom bar's.
    val submitText = localize.getString(
        "survey_submit",
        "제출하기"
    )
    // Uses textTitle size, larger than the bottom bar's textBodyLarge label.
    Text(
        text = submitText,
        color = LocalAppColors.current.white,
        fontSize = LocalAppDimensions.current.common.textTitle,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Back button icon image, mirrored horizontally for right-to-left layouts.
 */
@Composable
internal fun SurveyScreenBackIcon(isRtl: Boolean) {
    // Draws a bitmap back button, unlike the vector arrow in the top bar. It is mirrored with
    // scaleX -1 when isRtl is true.
    Image(
        painter = painterResource(R.drawable.btn_back_survey),
        contentDescription = "Back",
        modifier = Modifier.graphicsLayer { scaleX = if (isRtl) -1f else 1f }
    )
}
