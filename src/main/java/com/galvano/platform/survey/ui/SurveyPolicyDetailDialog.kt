/*
 * Renders a modal consent-detail dialog for a survey, with its title and body chosen by the given
 * PolicyType. PolicyDetailDialog first derives the collected-items and purpose strings from the
 * Survey. It then lays out a header row with a styled title and a close icon, and below it a
 * height-capped scrolling body with a hand-drawn scroll indicator. Consent texts are looked up
 * through the LanguageDataAdapter with Korean fallbacks, and the privacy link comes from the
 * SurveyService singleton. Each body ends with HyperlinkText, which turns the policy name inside a
 * sentence into a tappable link, or shows plain text when no usable link exists.
 */
package com.galvano.platform.survey.ui

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.galvano.platform.R
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.policy.model.PolicyType
import com.galvano.platform.survey.SurveyService
import com.galvano.platform.survey.model.Survey
import com.galvano.platform.survey.ui.theme.LocalAppColors
import com.galvano.platform.survey.ui.theme.LocalAppDimensions

/**
 * Shows the dialog only while it stays in composition and never hides itself. Both the Dialog's
 * dismiss request and the close icon call onDismiss, so the caller must stop composing this
 * function in that callback.
 */
@Composable
fun PolicyDetailDialog(
    dialogType: PolicyType,
    surveyData: Survey,
    onDismiss: () -> Unit,
    isDarkTheme: Boolean,
    localize: LanguageDataAdapter = LanguageDataAdapter.GetInstance()
) {
    val service = SurveyService.GetInstance()
    // Read from the service singleton on every recomposition. It may be null or empty, and
    // HyperlinkText then falls back to unlinked text.
    val privacyLink = service.privacyLink
    val dimensions = LocalAppDimensions.current
    // textColor is used for titles and explanations. noteColor is shared by the caution notes, the
    // link sentences and the scroll indicator drawn below.
    val textColor = if (isDarkTheme) Color.White else Color.Black
    val noteColor = if (isDarkTheme) Color(0xFFAAAAAA) else Color(0xFF888888)

    // NONE is dropped, and each item's localized label is joined. For example, [ACCOUNT_ID, NONE]
    // gives "Account ID" in English. An empty or all-NONE list falls back to the localized "none"
    // string.
    val collectedItemsText = surveyData.personalInfoList
        .filter { it != Survey.PersonalInfo.NONE }
        .joinToString(", ", transform = CollectedItemsTextSelector)
        .ifEmpty { localize.getString("survey_none", "없음") }

    // A non-null reward selects the purpose text that also covers respondent rewards. Otherwise
    // only the duplicate-prevention purpose is used. This text appears only in the PRIVACY body.
    val purposeText = if (surveyData.reward != null) {
        localize.getString("survey_purpose_reward_duplicate", "중복 참여 방지 및 응답자 보상 제공")
    } else {
        localize.getString("survey_purpose_prevent_duplicate", "중복 참여 방지")
    }

    // Keeps only ACCOUNT_ID entries, so a list without one falls back to the localized
    // "survey_none" string. A list with ACCOUNT_ID twice would produce two joined labels. This
    // text is used only in the PERSONAL_INFO_COLLECTION_AD body.
    val extraCollectedItemsText = surveyData.personalInfoList
        .filter { it == Survey.PersonalInfo.ACCOUNT_ID }
        .joinToString(", ", transform = ExtraCollectedItemsTextSelector)
        .ifEmpty { localize.getString("survey_none", "없음") }

    // 가로모드는 50% 비율, 세로모드는 90% 비율
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Read inside the Dialog content, so a rotation recomposes the dialog and switches the
        // width fraction.
        val configuration = LocalConfiguration.current
        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        
        // Modifier order matters here. The vertical padding comes before the background, so it
        // acts as an outer margin around the rounded card. The 20dp padding comes after it, so it
        // insets the content inside the card.
        Box(
            modifier = Modifier
                .fillMaxWidth(if (isLandscape) 0.5f else 0.9f)
                .padding(vertical = 10.dp)
                .background(
                    if (isDarkTheme) Color(0xFF313036) else Color.White,
                    RoundedCornerShape(12.dp)
                )
                .padding(20.dp)
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // Header
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // The localized title has its "required" marker recolored. Splitting with
                    // limit 2 styles only the first occurrence, and the contains check guarantees
                    // two parts. For example, a title that starts with the marker gives an empty
                    // parts[0]. A translation without the marker is shown unstyled.
                    if (dialogType == PolicyType.PRIVACY) {
                        val reqText = localize.getString("survey_terms_personal", "(필수) 개인정보 수집/이용 동의")
                        val requiredPrefix = localize.getString("survey_required", "(필수)")
                        val annotatedString = buildAnnotatedString {
                            if (reqText.contains(requiredPrefix)) {
                                val parts = reqText.split(requiredPrefix, limit = 2)
                                append(parts[0])
                                withStyle(SpanStyle(color = LocalAppColors.current.required)) {
                                    append(requiredPrefix)
                                }
                                append(parts[1])
                            } else {
                                append(reqText)
                            }
                        }
                        // weight(1f) gives the title the remaining width so it wraps, which keeps
                        // room for the spacer and the fixed 24dp close icon.
                        Text(
                            annotatedString,
                            modifier = Modifier.weight(1f),
                            color = textColor,
                            fontSize = dimensions.common.textSubtitle,
                            fontWeight = FontWeight.Bold
                        )
                    } else if (dialogType == PolicyType.AD) {
                        val reqText = localize.getString("survey_terms_promotion", "(선택) 혜택 및 프로모션 정보 수신 동의")
                        val optionalPrefix = localize.getString("survey_optional", "(선택)")
                        // The optional marker gets textGray only in the dark theme. In the light
                        // theme it is black, the same as textColor.
                        val grayColor = if (isDarkTheme) LocalAppColors.current.textGray else Color.Black

                        val annotatedString = buildAnnotatedString {
                            if (reqText.contains(optionalPrefix)) {
                                val parts = reqText.split(optionalPrefix, limit = 2)
                                append(parts[0])
                                withStyle(SpanStyle(color = grayColor)) {
                                    append(optionalPrefix)
                                }
                                append(parts[1])
                            } else {
                                append(reqText)
                            }
                        }

                        Text(
                            annotatedString,
                            modifier = Modifier.weight(1f),
                            color = textColor,
                            fontSize = dimensions.common.textSubtitle,
                            fontWeight = FontWeight.Bold
                        )
                    } else {
                        // In this branch only PERSONAL_INFO_COLLECTION_AD gets a title. Any other
                        // type yields an empty string, and the header then shows only the close
                        // icon.
                        val reqText = if (dialogType == PolicyType.PERSONAL_INFO_COLLECTION_AD) {
                            localize.getString("survey_terms_optional_personal", "(선택) 추가 개인정보 수집/이용 동의")
                        } else ""
                        val optionalPrefix = localize.getString("survey_optional", "(선택)")
                        val grayColor = if (isDarkTheme) LocalAppColors.current.textGray else Color.Black

                        val annotatedString = buildAnnotatedString {
                            // An empty reqText skips the marker search and appends nothing
                            // visible.
                            if (reqText.length > 0) {
                                if (reqText.contains(optionalPrefix)) {
                                    val parts = reqText.split(optionalPrefix, limit = 2)
                                    append(parts[0])
                                    withStyle(SpanStyle(color = grayColor)) {
                                        append(optionalPrefix)
                                    }
                                    append(parts[1])
                                } else {
                                    append(reqText)
                                }
                            } else {
                                append(reqText)
                            }
                        }
                        Text(
                            annotatedString,
                            modifier = Modifier.weight(1f),
                            color = textColor,
                            fontSize = dimensions.common.textSubtitle,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    
                    Spacer(modifier = Modifier.width(dimensions.common.spacerFixedSmall))

                    // The icon resource is chosen by theme. Tapping it calls the same onDismiss as
                    // the Dialog's own dismiss request.
                    val closeIcon = if (isDarkTheme) R.drawable.btn_close else R.drawable.btn_close_dark
                    Image(
                        painter = painterResource(id = closeIcon),
                        contentDescription = "Close",
                        modifier = Modifier
                            .size(24.dp)
                            .clickable { onDismiss() }
                    )
                }

                Spacer(modifier = Modifier.height(dimensions.common.spacerFixedMedium))

                // Content
                val boxColor = Color(0xFFE7E7E7) // #E7E7E7 - 연한 회색 배경
                // This one remembered state is shared by the verticalScroll modifier and the
                // indicator drawn in drawWithContent, so the bar follows the scroll position
                // across recompositions.
                val scrollState = rememberScrollState()
                
                // 컨텐츠 영역의 최대 높이 설정
                // 화면 높이의 일정 비율로 설정
                val configuration = LocalConfiguration.current
                // screenHeightDp is converted to Dp so that it can be scaled for the 60% height
                // cap.
                val screenHeight = configuration.screenHeightDp.dp
                
                // heightIn and drawWithContent come before verticalScroll, so they work on the
                // capped viewport rather than the full content, and the bar is drawn in fixed
                // viewport coordinates. padding(end) comes after the scroll, inside the scrolling
                // content, which keeps the text 8dp clear of the 4dp bar.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = screenHeight * 0.6f) // 화면 높이의 60%로 제한
                        .drawWithContent {
                            // The content is drawn first so the bar is painted on top of it.
                            drawContent()
                            // 오른쪽 가장자리에 스크롤 위치 표시
                            if (scrollState.maxValue > 0) {
                                val viewportHeight = size.height
                                // maxValue is the overflow beyond the viewport, so adding it to
                                // the viewport height gives the full content height.
                                val contentHeight = viewportHeight + scrollState.maxValue
                                // The bar height is proportional to the visible share of the
                                // content. For example, a 400px viewport with maxValue 600 gives a
                                // content height of 1000 and a bar of 400*400/1000 = 160px.
                                val barHeight = viewportHeight * viewportHeight / contentHeight
                                // The bar offset maps the scroll range onto the free track.
                                // Continuing the example, value 300 gives 300*(400-160)/600 =
                                // 120px. At value 600 the offset is 240, so the bar's bottom meets
                                // the viewport bottom at 400px.
                                val barOffset = scrollState.value * (viewportHeight - barHeight) / scrollState.maxValue
                                val barWidth = 4.dp.toPx()
                                // The bar is anchored to the right edge by subtracting its width
                                // from the viewport width.
                                drawRect(
                                    color = noteColor,
                                    topLeft = Offset(size.width - barWidth, barOffset),
                                    size = Size(barWidth, barHeight)
                                )
                            }
                        }
                        .verticalScroll(scrollState)
                        .padding(end = 8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The PRIVACY body has an explanation, a gray box with items, purpose and
                    // retention, the required-consent notice, and the policy link sentence.
                    if (dialogType == PolicyType.PRIVACY) {
                        val explanation = localize.getString("survey_desc_service_improvement", "회사는 보다 나은 서비스 제공과 관련된 본 설문조사를 통해 아래와 같이 개인정보를 수집하여 이용하고 있습니다.")
                        Text(
                            explanation,
                            color = textColor,
                            fontSize = dimensions.common.textBody,
                            lineHeight = dimensions.common.lineHeightMedium
                        )
                        Spacer(modifier = Modifier.height(dimensions.common.spacerFixedMedium))

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(boxColor, RoundedCornerShape(8.dp))
                                .padding(dimensions.common.spacerFixedMedium)
                        ) {
                            Column {
                                // Shows collectedItemsText, the NONE-filtered list, not the
                                // ACCOUNT_ID-only list.
                                Text(
                                    "• ${localize.getString("survey_label_collect_items", "수집 항목 : ")}$collectedItemsText",
                                    color = Color.Black,
                                    fontSize = dimensions.common.textBodySmall
                                )
                                Spacer(modifier = Modifier.height(dimensions.common.spacerFixedExtraSmall))
                                Text(
                                    "• ${localize.getString("survey_label_collect_purpose", "수집 및 이용 목적 : ")}$purposeText",
                                    color = Color.Black,
                                    fontSize = dimensions.common.textBodySmall
                                )
                                Spacer(modifier = Modifier.height(dimensions.common.spacerFixedExtraSmall))
                                // Only the retention value is underlined, not bolded. The label
                                // stays plain.
                                val boldPeriodText = buildAnnotatedString {
                                    append("• ${localize.getString("survey_label_retention_period", "보유 및 이용 기간 : ")}")
                                    withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
                                        append(localize.getString("survey_retention_two_years", "수집일로부터 2년"))
                                    }
                                }
                                Text(boldPeriodText, color = Color.Black, fontSize = dimensions.common.textBodySmall)
                            }
                        }
                        Spacer(modifier = Modifier.height(dimensions.common.spacerFixedMedium))

                        val warn1 = localize.getString("survey_notice_required_refusal", "※ 본 동의는 필수 동의 항목으로서 거부 시 설문조사 참여가 불가합니다.")
                        Text(
                            warn1, 
                            color = noteColor, 
                            fontSize = dimensions.common.textCaption, 
                            lineHeight = dimensions.common.lineHeightSmall
                        )
                        Spacer(modifier = Modifier.height(dimensions.common.spacerFixedSmall))

                        val pText = localize.getString("survey_notice_privacy_policy", "※ 개인정보 처리와 관련된 상세 내용은 회사의 개인정보처리방침을 참고하시기 바랍니다.")
                        val pPrivacy = localize.getString("survey_privacy_policy", "개인정보처리방침")
                        // The policy name inside pText becomes a link only if the two localized
                        // strings match exactly and privacyLink is non-empty.
                        HyperlinkText(pText, pPrivacy, privacyLink, noteColor)

                    } else if (dialogType == PolicyType.PERSONAL_INFO_COLLECTION_AD) {
                        val explanation = localize.getString("survey_desc_promo_benefit", "회사는 게임 서비스 관련 혜택, 이벤트 및 프로모션 제공을 위해 아래와 같이 개인정보를 추가적으로 수집하여 이용하고 있습니다.")
                        Text(
                            explanation, 
                            color = textColor, 
                            fontSize = dimensions.common.textBody, 
                            lineHeight = dimensions.common.lineHeightMedium
                        )
                        Spacer(modifier = Modifier.height(dimensions.common.spacerFixedMedium))

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(boxColor, RoundedCornerShape(8.dp))
                                .padding(dimensions.common.spacerFixedMedium)
                        ) {
                            Column {
                                Text(
                                    "• ${localize.getString("survey_label_collect_items", "수집 항목 : ")}$extraCollectedItemsText",
                                    color = Color.Black,
                                    fontSize = dimensions.common.textBodySmall
                                )
                                Spacer(modifier = Modifier.height(dimensions.common.spacerFixedExtraSmall))

                                val boldPurposeText = buildAnnotatedString {
                                    append("• ${localize.getString("survey_label_collect_purpose", "수집 및 이용 목적 : ")}")
                                    withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
                                        append(localize.getString("survey_purpose_service_notice", "각종 서비스 안내 및 이벤트 정보 발송"))
                                    }
                                }
                                Text(boldPurposeText, color = Color.Black, fontSize = dimensions.common.textBodySmall)
                                Spacer(modifier = Modifier.height(dimensions.common.spacerFixedExtraSmall))

                                val boldRetentionText = buildAnnotatedString {
                                    append("• ${localize.getString("survey_label_retention_period", "보유 및 이용 기간 : ")}")
                                    withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
                                        append(localize.getString("survey_retention_policy_withdraw", "회사의 개인정보처리방침에 명시된 바 또는 동의 철회 시 파기"))
                                    }
                                }
                                Text(boldRetentionText, color = Color.Black, fontSize = dimensions.common.textBodySmall)
                            }
                        }
                        Spacer(modifier = Modifier.height(dimensions.common.spacerFixedMedium))

                        val warn1 = localize.getString("survey_notice_optional_refusal", "※ 본 동의는 선택적 동의항목으로서 거부하실 수 있으나 동의를 거부할 경우 유용한 혜택 정보, 이벤트 및 프로모션 정보를 받아보실 수 없습니다.")
                        Text(
                            warn1, 
                            color = noteColor, 
                            fontSize = dimensions.common.textCaption, 
                            lineHeight = dimensions.common.lineHeightSmall
                        )
                        Spacer(modifier = Modifier.height(dimensions.common.spacerFixedSmall))

                        val pText = localize.getString("survey_notice_privacy_general", "※ 기타 개인정보 처리에 관한 자세한 사항은 회사의 개인정보처리방침을 참고하시기 바랍니다.")
                        val pPrivacy = localize.getString("survey_privacy_policy", "개인정보처리방침")
                        HyperlinkText(pText, pPrivacy, privacyLink, noteColor)

                    } else if (dialogType == PolicyType.AD) { // Marketing (AD)
                        val msg = localize.getString("survey_desc_marketing_email", "회사는 추가 개인정보 수집/이용 동의를 통해 수집한 이메일 주소를 이용하여 회사의 게임 서비스와 관련된 혜택 정보, 이벤트 및 프로모션 등 광고성 정보를 발송할 수 있습니다.")
                        val subKey = localize.getString("survey_company_promotion", "회사의 게임 서비스와 관련된 혜택 정보, 이벤트 및 프로모션 등 광고성 정보를 발송")

                        val highlightedText = buildAnnotatedString {
                            // The phrase is underlined only when the localized subKey appears
                            // verbatim in msg, so both keys must be translated consistently.
                            // Otherwise msg is shown unstyled. Only the first occurrence is
                            // styled.
                            if (msg.contains(subKey)) {
                                val parts = msg.split(subKey, limit = 2)
                                append(parts[0])
                                withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
                                    append(subKey)
                                }
                                append(parts[1])
                            } else {
                                append(msg)
                            }
                        }

                        Text(
                            text = highlightedText,
                            color = textColor,
                            fontSize = dimensions.common.textBody,
                            lineHeight = dimensions.common.lineHeightLarge
                        )
                        Spacer(modifier = Modifier.height(dimensions.common.spacerFixedMedium))

                        val warn1 = localize.getString("survey_notice_optional_refusal", "※ 본 동의는 선택적 동의항목으로서 거부하실 수 있으나 동의를 거부할 경우 유용한 혜택 정보, 이벤트 및 프로모션 정보를 받아보실 수 없습니다.")
                        Text(
                            warn1, 
                            color = noteColor, 
                            fontSize = dimensions.common.textCaption, 
                            lineHeight = dimensions.common.lineHeightSmall
                        )
                        Spacer(modifier = Modifier.height(dimensions.common.spacerFixedSmall))
                        
                        val pText = localize.getString("survey_notice_privacy_general", "※ 기타 개인정보 처리에 관한 자세한 사항은 회사의 개인정보처리방침을 참고하시기 바랍니다.")
                        val pPrivacy = localize.getString("survey_privacy_policy", "개인정보처리방침")
                        HyperlinkText(pText, pPrivacy, privacyLink, noteColor)
                    }
                }
            }
        }
    }
}

/**
 * Renders a caption-sized sentence in which the first occurrence of linkText opens url through the
 * platform URI handler. The rest of the sentence keeps noteColor.
 */
@Composable
fun HyperlinkText(fullText: String, linkText: String, url: String?, noteColor: Color) {
    val uriHandler = LocalUriHandler.current
    val dimensions = LocalAppDimensions.current
    
    // The plain-text fallback applies when there is no URL or the link text is absent, for example
    // when a translation renames the policy inside the sentence. Nothing is clickable in that
    // case. After this check, url is smart-cast to non-null.
    if (url.isNullOrEmpty() || !fullText.contains(linkText)) {
        Text(
            fullText, 
            color = noteColor, 
            fontSize = dimensions.common.textCaption, 
            lineHeight = dimensions.common.lineHeightSmall
        )
        return
    }

    // The contains check above guarantees two parts. The limit keeps any later occurrences of
    // linkText inside parts[1] as plain text.
    val parts = fullText.split(linkText, limit = 2)

    // 링크 텍스트에 URL 주석을 붙여 AnnotatedString을 빌드합니다.
    val linkString = buildAnnotatedString {
        append(parts[0])
        // The "privacy" annotation spans only linkText and must be closed by the pop() after it.
        // The onClick handler queries this tag at the tapped offset, so taps outside the link find
        // no annotation and do nothing.
        pushStringAnnotation(tag = "privacy", annotation = url)
        withStyle(SpanStyle(color = Color(0xFF1E90FF), textDecoration = TextDecoration.Underline)) {
            append(linkText)
        }
        pop()
        // The text after the link is appended once the annotation is closed, so it is not
        // clickable and takes the base TextStyle color.
        append(parts[1])
    }

    // ClickableText Composable을 사용합니다.
    ClickableText(
        text = linkString,
        style = TextStyle(
            color = noteColor,
            fontSize = dimensions.common.textCaption,
            lineHeight = dimensions.common.lineHeightSmall
        ),
        onClick = { offset ->
            // 클릭 이벤트를 처리하기 위해 해당 위치의 주석(annotation)을 가져옵니다.
            linkString.getStringAnnotations("privacy", start = offset, end = offset)
                .firstOrNull()
                ?.let { annotation ->
                    uriHandler.openUri(annotation.item)
                }
        }
    )
}
