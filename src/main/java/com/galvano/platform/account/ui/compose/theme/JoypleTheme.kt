/*
 * Provides colors, drawables, dimensions and typography to a composable subtree through static
 * composition locals. JoypleTheme maps the theme type to a color and drawable pair, derives
 * tablet, small and portrait flags from the configuration, builds typography and dimensions from
 * them, then provides everything around content. Each local's default applies only outside
 * JoypleTheme.
 */
package com.galvano.platform.account.ui.compose.theme

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.weltatec.basics.ui.theme.DarkColor
import com.weltatec.basics.ui.theme.LightColor
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.ui.compose.theme.dimensions.AppDimensions
import com.galvano.platform.account.ui.compose.theme.dimensions.MobileCommonDimensions
import com.galvano.platform.account.ui.compose.theme.dimensions.MobilePortraitDirectionalDimensions
import com.galvano.platform.account.ui.compose.theme.dimensions.getAppropriateDimensions

/**
 * Static locals: a changed value recomposes the whole provided subtree instead of tracking
 * individual readers.
 */
val LocalAppColors = staticCompositionLocalOf { DarkColor }
val LocalAppDrawable = staticCompositionLocalOf { DarkDrawableColor }
val LocalAppDimensions = staticCompositionLocalOf {
  AppDimensions(
    MobileCommonDimensions,
    MobilePortraitDirectionalDimensions
  )
}
val LocalAppTypography = staticCompositionLocalOf { provideAppTypography(false, DarkColor, false) }

@Composable
fun JoypleTheme(
  type: JoypleThemeType = JoypleThemeType.DARK,
  content: @Composable () -> Unit
) {
  val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
  // Tablet means smallest width at least 580dp and small means at most 350dp; a 400dp device is
  // neither, so both flags are false.
  val isTablet = LocalConfiguration.current.smallestScreenWidthDp >= 580
  val isSmall = LocalConfiguration.current.smallestScreenWidthDp <= 350

  val currentColor = when (type) {
    JoypleThemeType.DARK -> DarkColor
    JoypleThemeType.LIGHT -> LightColor
  }
  val currentImage = when (type) {
    JoypleThemeType.DARK -> DarkDrawableColor
    JoypleThemeType.LIGHT -> LightDrawableColor
  }
  val currentTypo = provideAppTypography(isTablet, currentColor, isSmall)

  // Density keeps the device density but forces fontScale to 1f, so the system font-size setting
  // does not scale sp text under this theme.
  CompositionLocalProvider(
    LocalDensity provides Density(LocalDensity.current.density, fontScale = 1f),
    LocalAppDimensions provides getAppropriateDimensions(isTablet, isPortrait, isSmall),
    LocalAppTypography provides currentTypo,
    LocalAppColors provides currentColor,
    LocalAppDrawable provides currentImage
  ) {
    content()
  }
}
