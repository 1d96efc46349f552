/*
 * Shows a searchable country picker for the policy flow. The screen reads the country list from
 * the view model and filters it by the typed text. It marks the entry whose localized name matches
 * the view model's current country code. Tapping a row writes that country's code back to
 * `viewModel.country` and asks the view model to change screen using the current policy type, so
 * the view model's country value is the state this screen shares with its caller. Whenever the
 * selected row's position in the filtered list changes, the list scrolls to that row.
 */
package com.galvano.platform.common.policy.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import com.weltatec.basics.ui.theme.AppColors
import com.galvano.platform.account.ui.compose.theme.Drawable
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppDrawable
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.common.database.CountryDataAdapter
import com.galvano.platform.common.database.LanguageDataAdapter

import kotlinx.coroutines.launch

/**
 * A row click casts `viewModel.policyType.value` to `PolicyAndCountryViewModel.PolicyScreen`, so
 * that value must hold a `PolicyScreen` by the time the user taps, or the cast throws.
 */
@Composable
fun CountryScreen(
    modifier: Modifier = Modifier,
    viewModel: PolicyAndCountryViewModel,
) {
    val localize = LanguageDataAdapter.GetInstance()
    val countryAdapter = CountryDataAdapter.GetInstance()
    val dimens = LocalAppDimensions.current
    val typography = LocalAppTypography.current
    val colors: AppColors = LocalAppColors.current
    val drawable : Drawable = LocalAppDrawable.current

    // The list is read again on every recomposition, but `filteredList` below is remembered with
    // only `searchText` as its key, so it keeps the list it captured when the search text last
    // changed.
    val countryList = viewModel.getCountryList()
    var searchText by remember { mutableStateOf("") }
    // The filter is a case-insensitive substring match on the display name, so "kor" keeps any
    // name containing "Kor" or "KOR". Text that is only spaces counts as blank and returns the
    // whole list.
    val filteredList = remember(searchText) {
        if (searchText.isBlank()) countryList
        else countryList.filter { it.name.contains(searchText, ignoreCase = true) }
    }
    val focusManager = LocalFocusManager.current
    // This holds the localized display name, not the code, so selection is matched by comparing
    // names.
    var getSelectCountry by remember { mutableStateOf("") }

    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // This runs during composition on every pass. The code is uppercased before the lookup, so
    // "kr" is looked up as "KR". If the view model's country is empty, the previous value stays,
    // which starts as "", and no row matches.
    if (viewModel.country.value.isNotEmpty()) {
        getSelectCountry = countryAdapter.getString(viewModel.country.value.uppercase())
    }
    // The result is -1 when nothing matches, including when the search text has filtered the
    // selected country out. In that case the effect below does not scroll.
    val selectedIndex = filteredList.indexOfFirst { it.name == getSelectCountry }

    // Scroll so the currently selected country is visible
    LaunchedEffect(selectedIndex) {
        // The effect restarts whenever `selectedIndex` changes. For example, if typing narrows the
        // list so the selected country moves from index 40 to 2, the list scrolls to item 2.
        if (selectedIndex >= 0) {
            // The scroll runs in the composition's scope rather than the effect's own coroutine,
            // so a restart of the effect does not cancel a scroll that is already running.
            coroutineScope.launch {
                listState.scrollToItem(selectedIndex)
            }
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colors.policyAndCountryBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The inner column has a fixed width taken from the dimensions, and it is centred by the
        // outer column.
        Column(
            modifier = Modifier.width(dimens.common.email.contentWidthSize),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(dimens.common.policyDefaultSpacer))
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With `weight(1f)`, the field takes all the row width that the arrow image does
                // not use.
                BasicTextField(
                    value = searchText,
                    onValueChange = { searchText = it },
                    modifier = Modifier
                        .weight(1f)
                        .height(dimens.common.countryBtnHeight)
                        .padding(start = dimens.common.policyPaddingStartEnd, end = dimens.common.policyPaddingStartEnd)
                        .background(
                            color = colors.policyContents,
                            shape = RoundedCornerShape(dimens.common.policyDefaultRadius)
                        ),
                    textStyle = typography.countryInputContents,
                    keyboardOptions = KeyboardOptions.Default.copy(
                        imeAction = ImeAction.Done,
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            focusManager.clearFocus()
                        }
                    ),
                    singleLine = true,
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(start = dimens.common.policyPaddingStartEnd, end = dimens.common.policyPaddingStartEnd),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // The placeholder shows only while the text is truly empty, so typing
                            // a single space hides it.
                            if (searchText.isEmpty()) {
                                Text(
                                    text = localize.getString("country_region_input", "국가·지역을 입력해주세요."),
                                    color = Color(0xFF999999),
                                    style = typography.countryInputPlaceHolderContents,
                                )
                            }
                            // The inner text field is drawn after the placeholder, so the two
                            // overlap in the same Box, aligned to the start.
                            innerTextField()
                        }
                    }
                )
                // This arrow is decorative only: it has no content description and no click
                // handler.
                Image(
                    painter = painterResource(id = drawable.policy_arrow_up),
                    contentDescription = null,
                    modifier = Modifier.height(25.dp)
                )
            }
            Spacer(modifier = Modifier.height(dimens.common.policyDefaultRadius))
            LazyColumn(
                state = listState,
                verticalArrangement = Arrangement.spacedBy(0.dp)
            ) {
                // Each row's corners depend on its position: the first row rounds its top corners,
                // the last row rounds its bottom corners, and middle rows stay square, so together
                // the rows look like one card.
                itemsIndexed(filteredList) { index, country ->
                    val shape = when(index) {
                        0 -> RoundedCornerShape(topStart = dimens.common.policyDefaultRadius, topEnd = dimens.common.policyDefaultRadius, bottomEnd = 0.dp, bottomStart = 0.dp)
                        filteredList.lastIndex -> RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = dimens.common.policyDefaultRadius, bottomStart = dimens.common.policyDefaultRadius)
                        else -> RoundedCornerShape(0.dp)
                    }
                    // With a single item, index 0 hits the first branch, which would round only
                    // the top. This override rounds all four corners instead.
                    val shapeValue = if (filteredList.size == 1) {
                        RoundedCornerShape(dimens.common.policyDefaultRadius)
                    } else {
                        shape
                    }
                    // The click writes the new code before changing screen, so the view model
                    // already holds the chosen country when the next screen reads it.
                    Button(
                        onClick = {
                            viewModel.country.value = country.code
                            viewModel.ChangeScreen(viewModel.policyType.value as PolicyAndCountryViewModel.PolicyScreen)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(dimens.common.countryBtnHeight)
                            .padding(start = dimens.common.policyPaddingStartEnd, end = dimens.common.policyPaddingStartEnd),
                        shape = shapeValue,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colors.policyContents
                        ),
                        contentPadding = PaddingValues(10.dp)
                    ) {
                        Row(
                            modifier = Modifier
                                .padding(1.dp)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The highlight colour and the check mark below both depend on the
                            // same name equality, so they always appear together on the same row.
                            Text(
                                text = country.name,
                                color = if(country.name == getSelectCountry) colors.policySelectCountryTitle else colors.policyTitle,
                                style = typography.countryContents
                            )
                            if (country.name == getSelectCountry) {
                                Spacer(modifier = Modifier.weight(1f))
                                Image(
                                    painter = painterResource(id = drawable.policy_country_check),
                                    contentDescription = null,
                                    modifier = Modifier.height(25.dp)
                                )
                            }
                        }
                    }
                    // Row spacing is `spacedBy(0.dp)`, so these spacers make the gaps: 1dp between
                    // rows, and `policyDefaultSpacer` after the last row so it does not sit
                    // against the bottom edge.
                    if (index == filteredList.lastIndex) {
                        Spacer(modifier = Modifier.height(dimens.common.policyDefaultSpacer))
                    } else {
                        Spacer(modifier = Modifier.height(1.dp))
                    }
                }
            }
        }
    }
}
