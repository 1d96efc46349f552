/*
 * Shows a notice that Facebook sign-in has ended, followed by a Facebook-styled sign-in button.
 * The title is not drawn here but passed to CallbackManager under "TITLE_Text". The body text, an
 * icon line and the button are laid out in one column. Strings come from LanguageDataAdapter by
 * key, and sizes, fonts and colors come from theme composition locals. The button passes taps
 * straight to the caller's onClick.
 */
package com.galvano.platform.account.ui.compose.login.facebook

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.galvano.platform.R
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * Holds no remembered state, so each recomposition repeats the string lookups and the title
 * callback.
 */
@Composable
fun FacebookLoginScreen(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val localString = LanguageDataAdapter.GetInstance()
    val dimensions = LocalAppDimensions.current
    val typography = LocalAppTypography.current
    val colors = LocalAppColors.current

    // Called in the composable body rather than in an effect, so it fires on the first composition
    // and again on every recomposition.
    CallbackManager.triggerCallback(
        "TITLE_Text",
        localString.getString("facebook_sign_in_termination_title", "페이스북 로그인 지원 종료")
    )

    // Width and padding come from the email dimension group, so this column matches that screen's
    // content width.
    Column(
        modifier = modifier
            .width(dimensions.common.email.contentWidthSize)
            .padding(dimensions.common.email.contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val contentText = localString.getString(
            "facebook_sign_in_termination_message",
            "페이스북 로그인을 더 이상 지원하지 않습니다. 게임을 계속 이용하시려면 다른 계정으로 연동을 진행해주세요."
        )
        Text(
            text = contentText,
            style = typography.facebookContents
        )

        Spacer(modifier = Modifier.height(dimensions.common.facebook.subContentPadding))

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            val subContentText = localString.getString(
                "facebook_sign_in_termination_link_after_login",
                "페이스북 로그인 후 계정 연동하기."
            )
            // A null contentDescription keeps this decorative icon out of accessibility
            // announcements. The tint makes it follow the theme's title color.
            Image(
                painter = painterResource(id = R.drawable.joyple_facebook_restriction_notice),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                colorFilter = ColorFilter.tint(colors.title.text)
            )
            // Centering the text on its own lines a single line of text up with the 20 dp icon,
            // while the Row itself aligns children to the top.
            Text(
                text = subContentText,
                modifier = Modifier
                    .padding(start = 4.dp)
                    .align(Alignment.CenterVertically),
                style = typography.facebookSubContents,
            )
        }

        Spacer(modifier = Modifier.height(dimensions.common.facebook.btnPadding))

        // Zero contentPadding plus wrapContentHeight lets the inner Row set the button's height
        // instead of the default Material padding.
        Button(
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF2756CD),
                contentColor = Color.White
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(1.dp)
            ) {
                // Sized to btnHeight, so the logo plus the Row's 1 dp padding fixes the button
                // height. Its 3 dp clip sits inside the button's 4 dp corners.
                Image(
                    painter = painterResource(id = R.drawable.logo_facebook),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(RoundedCornerShape(3.dp))
                        .size(dimensions.common.facebook.btnHeight)
                )
                Spacer(modifier = Modifier.width(10.dp))
                val btnString = localString.getString(
                    "ui_profile_sign_in_facebook",
                    "Sign in with Facebook."
                )
                // Copying the style with white overrides any color that loginBtn defines.
                Text(
                    text = btnString,
                    style = typography.loginBtn.copy(color = Color.White),
                )
            }
        }

        // A fixed 10 dp gap ends the column below the button.
        Spacer(modifier = Modifier.height(10.dp))
    }
}
