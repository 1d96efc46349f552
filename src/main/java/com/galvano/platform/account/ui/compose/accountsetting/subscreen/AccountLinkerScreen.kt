/*
 * Renders the account-linkage screen: a centered prompt above a scrollable column with one button
 * for each entry in the view model's link settings list. AccountLinkerScreen collects
 * isOnlyLinkedAuth and linkSettingDataList as Compose state. Any new emission recomposes the list,
 * and each entry goes to LinkButtion with callbacks that call model.linkAuth or model.unLinkAuth
 * with the current activity. LinkButtion draws the provider's bar icon and label. Unlinked entries
 * are tapped to link. Linked entries disable the outer button but keep a tappable label and an
 * unlink button.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.JoypleDisplayType
import com.galvano.platform.account.ui.compose.accountsetting.AccountViewModel
import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.components.EllipsisClickableText
import com.galvano.platform.account.ui.compose.model.LinkAuthData
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.MessageUtils

@Composable
fun AccountLinkerScreen(
    modifier: Modifier = Modifier,
    model: AccountViewModel = viewModel<AccountViewModel>()
) {
    val context = getActivitySafely()
    val languageData: LanguageDataAdapter = LanguageDataAdapter.GetInstance()
    val appTypography = LocalAppTypography.current
    val appConstant = LocalAppDimensions.current.common.account
    // The call sits directly in the composable body, so the title is sent through CallbackManager
    // on every recomposition of this screen, not just once.
    CallbackManager.triggerCallback(
        "TITLE_Text",
        languageData.getString("auth_account_linkage_title", "계정 연동")
    )
    val scrollState = rememberScrollState()
    // Both values are read through collectAsState, so a change to either flow recomposes the
    // buttons below with the new data.
    val isOnlyLinkedAuth by model.isOnlyLinkedAuth.collectAsState()
    val linkButtonData by model.linkSettingDataList.collectAsState()
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(appConstant.linkSubContentPadding))
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = languageData.getString("auth_select_account_link_prompt", "연결할 계정을 선택하세요."),
            style = appTypography.emailContents,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(appConstant.linkSubContentPadding))
        // Only this inner column scrolls. The prompt and its spacers stay fixed above it, and
        // fillMaxSize lets the list take the remaining height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The lambdas capture this iteration's entry, so each button links or unlinks exactly
            // its own LinkAuthData. An empty list shows only the prompt.
            linkButtonData.forEach {
                LinkButtion(
                    modifier = Modifier.align(Alignment.CenterHorizontally).padding(bottom = appConstant.linkBtnSpacing),
                    linkAuthData = it,
                    isOnlyLinkedAuth = isOnlyLinkedAuth,
                    onLinkClick = {
                        model.linkAuth(context, it)
                    },
                    onUnLinkClick = {
                        model.unLinkAuth(context, it)
                    }
                )
            }
        }
    }
}

@Composable
fun LinkButtion(
    modifier: Modifier = Modifier,
    linkAuthData: LinkAuthData,
    isOnlyLinkedAuth: Boolean,
    onLinkClick: () -> Unit = {},
    onUnLinkClick: () -> Unit = {}
) {
    val context = getActivitySafely()
    val languageData = LanguageDataAdapter.GetInstance()
    val appConstant = LocalAppDimensions.current.common.account
    val appTypography = LocalAppTypography.current

    // The unlink button is gray whenever isOnlyLinkedAuth is true. Otherwise it is white with dark
    // text only when joypleService?.isUnlinkable is exactly true, and a null service or false also
    // gives gray. For example, isOnlyLinkedAuth = false with joypleService = null yields gray.
    // Only colors are chosen here; the same onUnLinkClick is wired in every case.
    val (unLinkBtnColor, unLinkBtnTextColor) =
        if (isOnlyLinkedAuth) {
            Color(0xffcccccc) to Color(0xff666666)
        } else {
            if (linkAuthData.joypleService?.isUnlinkable == true) {
                Color.White to Color(0xff222222)
            } else {
                Color(0xffcccccc) to Color(0xff666666)
            }
        }

    // enabled = !isLinked() means onLinkClick fires only for unlinked entries. The disabled colors
    // repeat the enabled ones, so a linked button keeps the provider's look instead of a greyed
    // default. Blue is used when authData is null.
    Button(
        onClick = onLinkClick,
        modifier = modifier.size(appConstant.linkBtnSize),
        enabled = !linkAuthData.isLinked(),
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = linkAuthData.authData?.getBgColor() ?: Color.Blue,
            contentColor = Color.Unspecified,
            disabledContainerColor = linkAuthData.authData?.getBgColor() ?: Color.Blue,
            disabledContentColor = Color.Unspecified
        ),
        border = linkAuthData.authData?.getBorder(),
        contentPadding = PaddingValues(0.dp)
    ) {
        // The 1.dp top and bottom insets total 2.dp, matching the icon size of linkBtnSize.height
        // - 2.dp. For example, a 48.dp button gets a 46.dp icon that fits inside the border.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 1.dp, top = 1.dp, bottom = 1.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(linkAuthData.getIconRes(JoypleDisplayType.BAR)),
                contentDescription = null,
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .size(appConstant.linkBtnSize.height - 2.dp)
            )
            Spacer(modifier = Modifier.width(10.dp))
            // Linked entries limit the label to two lines. Because the outer button is disabled,
            // tapping this text is how the full getText() value is shown, as a toast.
            if (linkAuthData.isLinked()) {
                EllipsisClickableText(
                    modifier = Modifier.weight(1f),
                    text = linkAuthData.getText(),
                    style = appTypography.loginBtn.copy(
                        color = linkAuthData.authData?.getTextColor() ?: Color.Black
                    ),
                    maxLine = 2,
                    onClick = {
                        MessageUtils.toast(context, linkAuthData.getText(), true)
                    }
                )
            } else {
                // Unlinked entries use plain text, so a tap anywhere on the row reaches the
                // button's onLinkClick.
                Text(
                    modifier = Modifier.weight(1f),
                    text = linkAuthData.getText(),
                    style = appTypography.loginBtn.copy(
                        color = linkAuthData.authData?.getTextColor() ?: Color.Black
                    )
                )
            }

            // The unlink button appears only for linked entries, with 5.dp spacing on both sides.
            // widthIn(min) lets it widen for longer localized labels while keeping a fixed height.
            if (linkAuthData.isLinked()) {
                Spacer(modifier = Modifier.width(5.dp))
                CustomButton(
                    modifier = Modifier
                        .widthIn(min = appConstant.disconnectBtnSize.width)
                        .height(appConstant.disconnectBtnSize.height),
                    text = languageData.getString("auth_unlink", "해제"),
                    background = unLinkBtnColor,
                    style = appTypography.accountContent.copy(
                        color = unLinkBtnTextColor
                    ),
                    border = BorderStroke(1.dp, Color(0xffd1d1d1)),
                    onClick = onUnLinkClick
                )
                Spacer(modifier = Modifier.width(5.dp))
            }
        }
    }
}
