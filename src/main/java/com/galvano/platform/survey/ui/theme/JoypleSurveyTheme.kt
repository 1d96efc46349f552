/*
 * Builds the survey screens' Compose theme and hands it to the content through composition locals.
 * It reads the current configuration to classify the screen by orientation and smallest width, and
 * picks dark or light colors and drawables from the theme type. From those it derives typography
 * and dimensions. The top-level locals give dark, mobile-portrait defaults to any composable that
 * reads them outside this theme.
 */
package com.galvano.platform.survey.ui.theme

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.survey.ui.theme.dimensions.AppDimensions
import com.galvano.platform.survey.ui.theme.dimensions.getAppropriateDimensions
import com.galvano.platform.survey.ui.theme.dimensions.MobileCommonDimensions
import com.galvano.platform.survey.ui.theme.dimensions.MobilePortraitDirectionalDimensions

val LocalAppColors: ProvidableCompositionLocal<AppColors> = staticCompositionLocalOf { DarkColor }
val LocalAppDrawable: ProvidableCompositionLocal<AppDrawable> = staticCompositionLocalOf { DarkDrawable }

val LocalAppDimensions: ProvidableCompositionLocal<AppDimensions> = staticCompositionLocalOf {
    AppDimensions(
        common = MobileCommonDimensions,
        directional = MobilePortraitDirectionalDimensions
    )
}

val LocalAppTypography: ProvidableCompositionLocal<AppTypography> = staticCompositionLocalOf {
    provideAppTypography(false, DarkColor, false)
}

@Composable
fun JoypleSurveyTheme(
    type: JoypleThemeType = JoypleThemeType.DARK,
    content: @Composable () -> Unit,
) {

    val configuration = LocalConfiguration.current
    val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    // Works on smallest width, so orientation does not matter here: 600dp counts as tablet, 320dp
    // as small, and 400dp as neither.
    val isTablet = configuration.smallestScreenWidthDp >= 580
    val isSmall = configuration.smallestScreenWidthDp <= 350

    val drawable = when (type) {
        JoypleThemeType.DARK -> { DarkDrawable }
        JoypleThemeType.LIGHT -> { LightDrawable }
    }

    val color = when (type) {
        JoypleThemeType.DARK -> { DarkColor }
        JoypleThemeType.LIGHT -> { LightColor }
    }

    // Typography takes the chosen color set, so color must be resolved before this call.
    val typography = provideAppTypography(isTablet, color, isSmall)

    val dimensions = getAppropriateDimensions(isTablet, isPortrait)

    // These are static locals, so providing a different value recomposes the whole content, not
    // just the composables that read it.
    CompositionLocalProvider(
        // Keeps the screen density but ignores the system font scale
        LocalDensity provides Density(
            density = LocalDensity.current.density,
            fontScale = 1.0f
        ),
        LocalAppDimensions provides dimensions,
        LocalAppTypography provides typography,
        LocalAppColors provides color,
        LocalAppDrawable provides drawable,
        content = content
    )
}
