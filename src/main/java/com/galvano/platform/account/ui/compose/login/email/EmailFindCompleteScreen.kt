/*
 * Shows the screen that confirms the password-finding step, with a check icon, the account email,
 * a prompt to check the temporary password, and a confirm button. All texts come from
 * LanguageDataAdapter, with Korean defaults when a key is absent. The confirm button moves the
 * EmailViewModel back to ScreenState.Login1.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel

import com.galvano.platform.R
import com.galvano.platform.account.ui.compose.components.EllipsisClickableText
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.MessageUtils

/**
 * The model defaults to viewModel(), so the screen change goes to the view model of the nearest
 * owner unless the caller passes its own instance.
 */
@Composable
internal fun EmailFindCompleteScreen(
    modifier: Modifier = Modifier,
    model: EmailViewModel = viewModel(),
    email: String
) {
    // Used only as the context for the toast that shows the full email.
    val context = getActivitySafely()
    val data = LanguageDataAdapter.GetInstance()

    val dimensions = LocalAppDimensions.current
    val typography = LocalAppTypography.current
    val colors = LocalAppColors.current

    // The second argument is the fallback returned when the key has no entry.
    val TITLE = data.getString("ui_finding_password", "비밀번호 찾기")
    // This runs on every recomposition, so the callback can receive the same title many times.
    CallbackManager.triggerCallback("TITLE_Text", TITLE)

    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Together with the equal weight further down, this splits the free height evenly, which
        // centers the icon and text block vertically and pushes the button to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        
        // 체크 아이콘
        Box(
            modifier = Modifier
                .size(dimensions.common.email.findCheckSize)
                .clip(CircleShape)
                .background(colors.email.findCheck)
                .align(Alignment.CenterHorizontally),
            contentAlignment = Alignment.TopStart
        ) {
            // The null contentDescription makes accessibility services skip the icon. Crop lets
            // the image fill the circle that the Box clips.
            Image(
                painter = painterResource(id = R.drawable.icon_check),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        }
        
        // The email below may be cut off with an ellipsis, so tapping it shows the full address in
        // a toast.
        Spacer(modifier = Modifier.height(dimensions.common.email.findContentPadding))

        // 이메일 주소
        EllipsisClickableText(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = email,
            style = typography.emailAccount,

            onClick = {
                MessageUtils.toast(context, email, true)
            },
        )
        
        // 설명 텍스트
        val text = data.getString("guide_check_temp_password", "임시 비밀번호를 확인해주세요.")
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = text,
            textAlign = TextAlign.Center,
            style = typography.emailContents,
        )
        
        // This matches the top spacer's weight of 1f. Changing either weight shifts the middle
        // block off center.
        Spacer(modifier = Modifier.weight(1f))
        
        // 하단 버튼
        val completeLabel = data.getString("ui_common_confirm_btn_title", "확인")
        // The confirm action is fixed to Login1, whatever screen led here.
        EmailBottomContent(
            btnText = completeLabel,
            btnOnClick = { model.changeScreen(ScreenState.Login1) }
        )
    }
}
