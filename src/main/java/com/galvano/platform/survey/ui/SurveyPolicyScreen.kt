package com.galvano.platform.survey.ui

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.galvano.platform.R
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.policy.model.PolicyType
import com.galvano.platform.survey.model.Survey
import com.galvano.platform.survey.model.SurveyPolicy
import com.galvano.platform.survey.ui.theme.LocalAppColors
import com.galvano.platform.survey.ui.theme.LocalAppDimensions
import java.util.Locale

@Composable
fun SurveyPolicyScreen(
    surveyData: Survey,
    onAgree: () -> Unit,
    localize: LanguageDataAdapter = LanguageDataAdapter.GetInstance(),
    isDarkTheme: Boolean = true
) {
    val dimensions = LocalAppDimensions.current
    val appColors = LocalAppColors.current
    val textColor = (if (isDarkTheme) appColors.white else appColors.black)
    val grayColor = appColors.textGray
    
    // 체크박스 영역 배경 색상 설정
    val privacyBoxColor = Color(if (isDarkTheme) 0xFF383838 else 0xFFF0F0F0)

    val initialAgreedPolicies = surveyData.agreedPolicies
    
    // remember has no keys, so the stored agreements are read only once. A later change to
    // surveyData does not reset the boxes. A type missing from the list starts unchecked.
    val isAgeAgreed = remember { mutableStateOf(initialAgreedPolicies.find { it.type == PolicyType.YOUTH_POLICY }?.agreed ?: false) }
    val isPrivacyAgreed = remember { mutableStateOf(initialAgreedPolicies.find { it.type == PolicyType.PRIVACY }?.agreed ?: false) }
    val isExtraPrivacyAgreed = remember { mutableStateOf(initialAgreedPolicies.find { it.type == PolicyType.PERSONAL_INFO_COLLECTION_AD }?.agreed ?: false) }
    val isPromoAgreed = remember { mutableStateOf(initialAgreedPolicies.find { it.type == PolicyType.AD }?.agreed ?: false) }
    
    // null means no policy dialog is open.
    val showPolicyDialog = remember { mutableStateOf<PolicyType?>(null) }

    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    // 계정id값 수집하는 건만 추가 개인정보 수집 항목 표시
    val showExtraPrivacy = surveyData.personalInfoList.any { it == Survey.PersonalInfo.ACCOUNT_ID }
    val language = JoypleGameInfoManager.GetInstance().getJoypleLanguage() ?: ""

    // 대한민국 게임이면서 계정id값 수집하는 건만 프로모션 수신 항목 표시
    val showPromo = showExtraPrivacy && language.lowercase(Locale.ROOT) == "ko"

    fun saveAgreedPolicies() {
        // All four types are written every time, including hidden ones. A hidden item can't be
        // toggled here, so it keeps the value it was initialised with.
        val newAgreedPolicies = listOf(
            SurveyPolicy(type = PolicyType.YOUTH_POLICY, agreed = isAgeAgreed.value),
            SurveyPolicy(type = PolicyType.PRIVACY, agreed = isPrivacyAgreed.value),
            SurveyPolicy(type = PolicyType.PERSONAL_INFO_COLLECTION_AD, agreed = isExtraPrivacyAgreed.value),
            SurveyPolicy(type = PolicyType.AD, agreed = isPromoAgreed.value)
        )
        surveyData.agreedPolicies = newAgreedPolicies
    }

    // Runs on first composition and again on every checkbox change, so surveyData.agreedPolicies
    // always mirrors the current boxes, even if the screen is left without pressing either button.
    LaunchedEffect(isAgeAgreed.value, isPrivacyAgreed.value, isExtraPrivacyAgreed.value, isPromoAgreed.value) {
        saveAgreedPolicies()
    }

    val titleSubtitleContent = @Composable {
        Text(
            text = localize.getString("survey_terms_agreement", "약관 동의"),
            color = textColor,
            fontSize = dimensions.common.textTitleLarge,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(dimensions.common.spacerFixedSmall))
        Text(
            text = localize.getString("survey_terms_title", "설문 조사 참여 및 보상 지급을 위한\n약관 동의가 필요합니다."),
            color = grayColor,
            fontSize = dimensions.common.textBody,
            lineHeight = dimensions.common.lineHeightMedium
        )
    }
    
    val checkboxesContent = @Composable {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(privacyBoxColor, RoundedCornerShape(dimensions.common.cornerRadius))
                .padding(vertical = dimensions.common.spacerFixedMediumSmall)
        ) {
            PolicyItem(
                text = localize.getString("survey_terms_16_years", "(필수) 만 14세 이상입니다."),
                isRequired = true,
                isChecked = isAgeAgreed.value,
                onCheckedChange = { isAgeAgreed.value = it },
                isDarkTheme = isDarkTheme,
                localize = localize
            )

            PolicyItem(
                text = localize.getString("survey_terms_personal", "(필수) 개인정보 수집/이용 동의"),
                isRequired = true,
                isChecked = isPrivacyAgreed.value,
                onCheckedChange = { isPrivacyAgreed.value = it },
                hasArrow = true,
                onArrowClick = { showPolicyDialog.value = PolicyType.PRIVACY },
                isDarkTheme = isDarkTheme,
                localize = localize
            )

            // 계정id값 수집 게임에 추가 개인정보 체크박스 항목 추가
            if (showExtraPrivacy) {
                PolicyItem(
                    text = localize.getString("survey_terms_optional_personal", "(선택) 추가 개인정보 수집/이용 동의"),
                    isRequired = false,
                    isChecked = isExtraPrivacyAgreed.value,
                    onCheckedChange = {
                        isExtraPrivacyAgreed.value = it
                        // 추가 개인정보 동의 해제 시 프로모션 수신 동의도 해제
                        if (showPromo && !it) isPromoAgreed.value = false
                    },
                    hasArrow = true,
                    onArrowClick = { showPolicyDialog.value = PolicyType.PERSONAL_INFO_COLLECTION_AD },
                    isDarkTheme = isDarkTheme,
                    localize = localize
                )
            }

            // Promo is indented under the extra-privacy item. Checking it also checks extra
            // privacy, and unchecking extra privacy clears it, so promo is never agreed without
            // extra privacy.
            if (showPromo) {
                PolicyItem(
                    text = localize.getString("survey_terms_promotion", "(선택) 혜택 및 프로모션 정보 수신 동의"),
                    isRequired = false,
                    isChecked = isPromoAgreed.value,
                    onCheckedChange = {
                        isPromoAgreed.value = it
                        // 프로모션 수신 동의 시 추가 개인정보 동의도 함께 체크
                        if (it) isExtraPrivacyAgreed.value = true
                    },
                    hasArrow = true,
                    onArrowClick = { showPolicyDialog.value = PolicyType.AD },
                    isIndented = true,
                    isDarkTheme = isDarkTheme,
                    localize = localize
                )
            }
        }
    }
    
    val buttonsContent = @Composable {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensions.common.spacerMedium)
                .padding(bottom = dimensions.common.spacerMedium),
            horizontalArrangement = Arrangement.spacedBy(dimensions.common.spacerFixedSmall),
            verticalAlignment = Alignment.Top
        ) {
            // Only the two required items gate the agree button; optional ones never block it.
            val canProceed = isAgeAgreed.value && isPrivacyAgreed.value
            // Colors signal whether the agree button will act, since it is never actually
            // disabled.
            val refuseBgColor = if (canProceed) {
                if (isDarkTheme) Color(0xFFFFFFFF) else Color(0xFF56585C)
            } else if (isDarkTheme) {
                Color(0xFF4F4F4F)
            } else {
                Color(0xFFC5C5C5)
            }
            
            val refuseTextColor = if (canProceed) {
                if (isDarkTheme) Color.Black else Color.White
            } else {
                Color(0xFF888888)
            }

            Button(
                onClick = { if (canProceed) { saveAgreedPolicies(); onAgree() } },
                modifier = Modifier
                    .weight(0.35f)
                    .height(dimensions.common.policyButtonHeight),
                shape = RoundedCornerShape(dimensions.common.cornerRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = refuseBgColor,
                    disabledContainerColor = refuseBgColor
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                Text(localize.getString("survey_terms_agree", "동의"), color = refuseTextColor, maxLines = 1)
            }

            // Only visible items are forced on, so a hidden optional policy is never agreed to by
            // this button. It saves directly before onAgree for the same ordering reason as the
            // agree button.
            Button(
                onClick = {
                    // 표시된 모든 항목 동의 처리
                    isAgeAgreed.value = true
                    isPrivacyAgreed.value = true
                    if (showExtraPrivacy) isExtraPrivacyAgreed.value = true
                    if (showPromo) isPromoAgreed.value = true
                    saveAgreedPolicies()
                    onAgree()
                },
                modifier = Modifier
                    .weight(0.65f)
                    .height(dimensions.common.policyButtonHeight),
                shape = RoundedCornerShape(dimensions.common.cornerRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = appColors.backgroundEnabled
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                Text(localize.getString("survey_terms_agree_all", "전체 동의"), maxLines = 1)
            }
        }
    }

    if (isLandscape) {
        Column(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f, fill = false)
                    .padding(horizontal = dimensions.common.spacerMedium)
                    .padding(top = dimensions.common.spacerFixedExtraLarge),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(0.35f)) {
                    titleSubtitleContent()
                }

                Spacer(modifier = Modifier.width(dimensions.common.spacerFixedSmall))
                
                Column(
                    modifier = Modifier
                        .weight(0.65f)
                        .verticalScroll(rememberScrollState())
                ) {
                    checkboxesContent()
                }
            }
            Spacer(modifier = Modifier.height(dimensions.common.spacerFixedMedium))
            buttonsContent()
        }
    } else {
        Column(modifier = Modifier.wrapContentHeight().fillMaxWidth()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensions.common.spacerMedium)
                    .padding(top = dimensions.common.spacerMedium)
            ) {
                titleSubtitleContent()
                Spacer(modifier = Modifier.height(dimensions.common.spacerFixedLarge))
                checkboxesContent()
                Spacer(modifier = Modifier.height(dimensions.common.spacerFixedLarge))
            }
            buttonsContent()
        }
    }

    // A non-null type opens that policy's dialog, and dismissing it resets the state to null to
    // close it.
    showPolicyDialog.value?.let { policyType ->
        PolicyDetailDialog(
            policyType,
            surveyData,
            { showPolicyDialog.value = null },
            isDarkTheme,
            localize
        )
    }
}

@Composable
fun PolicyItem(
    text: String,
    isRequired: Boolean,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    hasArrow: Boolean = false,
    onArrowClick: () -> Unit = {},
    isIndented: Boolean = false,
    isDarkTheme: Boolean,
    localize: LanguageDataAdapter = LanguageDataAdapter.GetInstance()
) {
    val dimensions = LocalAppDimensions.current.common
    // The deeper start padding on the indented item shows it depends on the item above.
    val startPadding = if (isIndented) dimensions.spacerFixedExtraLarge else dimensions.spacerFixedMedium

    val requiredText = if (isRequired) {
        localize.getString("survey_required", "(필수)")
    } else {
        localize.getString("survey_optional", "(선택)")
    }

    val annotatedText = buildAnnotatedString {
        // 텍스트에 "(필수)"/"(선택)" 접두어가 있으면 필수 항목일 때만 강조 표시
        if (text.contains(requiredText)) {
            // limit = 2 splits only at the first prefix, and contains() guarantees partText[1]
            // exists. Example: "(필수) 만 14세 이상입니다." gives ["", " 만 14세 이상입니다."]. If the localized
            // label and prefix don't match, the plain text is shown.
            val partText = text.split(requiredText, limit = 2)
            append(partText[0])
            // Optional items keep their prefix but get no highlight.
            if (isRequired) {
                withStyle(style = SpanStyle(color = LocalAppColors.current.required, fontWeight = FontWeight.Medium)) {
                    append(requiredText)
                }
            } else {
                append(requiredText)
            }
            append(partText[1])
        } else {
            append(text)
        }
    }

    // The whole row toggles the box. The arrow Box has its own clickable, so a tap on the arrow
    // opens the detail dialog instead of toggling.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onCheckedChange(!isChecked) }
            .padding(
                start = startPadding, 
                top = dimensions.spacerFixedTiny,
                end = dimensions.spacerFixedMediumSmall, 
                bottom = dimensions.spacerFixedTiny
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(
                if (isChecked) {
                    // A checked box uses the same drawable in both themes.
                    R.drawable.checkbox_on_new_light
                } else {
                    if (isDarkTheme) R.drawable.checkbox_off_new_dark else R.drawable.checkbox_off_new_light
                }
            ),
            contentDescription = null,
            modifier = Modifier.size(dimensions.iconSizeFixedCheckbox)
        )
        
        Spacer(modifier = Modifier.width(dimensions.spacerFixedSmall))
        
        Text(
            text = annotatedText,
            modifier = Modifier.weight(1f),
            color = if (isDarkTheme) Color.White else Color.Black,
            fontSize = dimensions.textBody
        )

        if (hasArrow) {
            val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

            Box(
                modifier = Modifier
                    .size(dimensions.iconSizeFixedSmall)
                    .clickable { onArrowClick() },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(
                        if (isDarkTheme) R.drawable.arrow_right else R.drawable.arrow_right_dark
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimensions.iconSizeFixedArrow)
                        .graphicsLayer { scaleX = if (isRtl) -1f else 1f }
                )
            }
        }
    }
}
