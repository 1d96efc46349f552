/*
 * Renders the account withdrawal screen as one composable. It sets the title through
 * CallbackManager and shows the logged-in user key with a copy action. Three localized notices
 * follow, each with a Korean fallback, and two of them get the grace period substituted in. A
 * bottom button starts withdrawal through the ViewModel, which defaults to viewModel() for the
 * current owner. Both click lambdas receive the activity obtained at the top of the function.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.net.Profile
import com.galvano.platform.account.ui.compose.accountsetting.AccountViewModel
import com.galvano.platform.account.ui.compose.components.BulletedText
import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.database.LanguageDataAdapter

@Composable
internal fun AccountDeleteScreen (
    modifier: Modifier = Modifier,
    model: AccountViewModel = viewModel()
) {
    val context = getActivitySafely()
    val languageData = LanguageDataAdapter.GetInstance()

    val type = LocalAppTypography.current
    val commonDimens = LocalAppDimensions.current.common
    val cDimens = commonDimens.account
    val colors = LocalAppColors.current.account

    // This is called directly in the composable body, so the title callback fires on every
    // recomposition, not just once.
    CallbackManager.triggerCallback("TITLE_Text", languageData.getString("ui_withdraw_withdraw_top_title", "회원 탈퇴"))

    // The value is read on each composition and shared by both notices that contain the "{}"
    // placeholder.
    val gracePeriod = JoypleGameInfoManager.GetInstance().withdrawalGracePeriod

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(cDimens.deleteContentPadding))
        RenderAccountInfo(
            userKey = Profile.loginUserKey,
            onClickCopy = { model.userKeyCopy(context) }
        )
        Spacer(Modifier.height(cDimens.deleteContentPadding))
        // The bulleted notices all use the same text style and bullet spacing, so they line up
        // visually.
        BulletedText(
            text = languageData.getString("auth_withdrawal_immediate_deactivation_guide", "회원탈퇴 신청 즉시 계정은 비활성화됩니다."),
            style = type.accountContent,
            space = cDimens.bulletedSpacing
        )
        // "{}" in the localized text is replaced by the grace period in days
        BulletedText(
            text = languageData.getString("auth_withdrawal_cancel_guide", "탈퇴 신청 후 {}일 이내에 로그인 시 탈퇴를 취소할 수 있습니다.")
                .replace("{}", gracePeriod.toString()),
            style = type.accountContent,
            space = cDimens.bulletedSpacing
        )
        // replace() swaps every "{}" in the string. For example, with a grace period of 30, the
        // fallback text begins "30일이 지나면".
        BulletedText(
            text = languageData.getString("auth_withdrawal_permanent_deletion_guide", "{}일이 지나면 계정은 영구적으로 삭제되며, 삭제된 게임 데이터 및 정보는 복구할 수 없습니다.")
                .replace("{}", gracePeriod.toString()),
            style = type.accountContent,
            space = cDimens.bulletedSpacing
        )

        // The weight takes up all remaining vertical space, which pushes the button to the bottom.
        // This only works if the incoming modifier gives the Column a bounded height.
        Spacer(Modifier.weight(1f))

        // The button is full width with a fixed height. Tapping it passes the captured activity to
        // model.withdraw.
        CustomButton(
            modifier = Modifier
                .fillMaxWidth()
                .height(cDimens.bottomBtnHeight),
            text = languageData.getString("auth_withdrawal", "탈퇴하기"),
            background = colors.bootomBtnBackground,
            style = type.accountSubBottomBtn,
            onClick = { model.withdraw(context) }
        )
    }
}
