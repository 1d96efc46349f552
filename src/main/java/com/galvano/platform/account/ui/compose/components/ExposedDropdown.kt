/*
 * Draws a collapsible single-choice dropdown: a header row showing the current option and, when
 * opened, a scrolling list of options capped in height, with an optional thin scrollbar.
 * ExposedDropdown owns the only open/closed flag and passes the clamped selection down as text.
 * DropdownHeader toggles that flag. A tap on a SelectableItem reports its index through
 * ScrollableSelectableList, and the list is closed before the index reaches the caller. The
 * scrollbar is shown only when rows would overflow the cap, and it derives thumb size and position
 * from the list's shared LazyListState.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography

/**
 * The open/closed flag is private to this composable, but the selection belongs to the caller, who
 * must pass a new selectedIndex after onItemSelected for the header text to change.
 */
@Composable
fun ExposedDropdown(
    options: List<String>,
    selectedIndex: Int,
    onItemSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
    maxDropdownHeight: Dp
) {
    // The flag is remembered before the empty-list return, so the same remembered slot is reached
    // on every composition.
    var expanded by remember { mutableStateOf(false) }

    // With no options nothing is drawn, not even the header.
    if (options.isEmpty()) return

    // Out-of-range indices are clamped rather than rejected: with three options, 5 becomes 2 and
    // -1 becomes 0.
    val safeIndex = selectedIndex.coerceIn(options.indices)
    val currentValue = options[safeIndex]

    // animateContentSize animates the height change when the list is added or removed below the
    // header.
    Column(modifier = modifier.animateContentSize()) {
        DropdownHeader(
            selectedText = currentValue,
            isExpanded = expanded,
            onClick = { expanded = !expanded }
        )

        if (expanded) {
            Spacer(Modifier.height(4.dp))

            // The wrapped callback collapses the list first, then forwards the tapped index
            // unchanged.
            ScrollableSelectableList(
                options = options,
                selectedText = currentValue,
                onItemSelected = { index ->
                    expanded = false
                    onItemSelected(index)
                },
                maxDropdownHeight = maxDropdownHeight
            )
        }
    }
}

@Composable
fun DropdownHeader(
    selectedText: String,
    isExpanded: Boolean,
    onClick: () -> Unit
) {
    val typography = LocalAppTypography.current
    val colors = LocalAppColors.current.component
    val common = LocalAppDimensions.current.common

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(4.dp),
        color = colors.dropdownItemBg
    ) {
        // The header uses the same fixed dropdownItemSize height as each list row, so both line
        // up.
        Row(
            Modifier
                .padding(
                    start = common.component.dropdownItemHeaderPadding,
                    end = common.component.dropdownItemHeaderPadding
                )
                .height(
                    common.component.dropdownItemSize
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When collapsed, the bold check-colored style makes the chosen value stand out. When
            // expanded, the header reverts to the plain item style while the list marks the
            // selection.
            val textStyle = if (isExpanded) {
                typography.dropdownItem
            } else {
                // 접힌 상태에서는 글자를 진하게 하고 색상을 변경
                typography.dropdownItem.copy(
                    color = colors.dropdownItemCheck,
                    fontWeight = FontWeight.Bold
                )
            }
            Text(
                text = selectedText,
                modifier = Modifier.weight(1f, true),
                style = textStyle,
            )
            Icon(
                imageVector = if (isExpanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                contentDescription = "Dropdown Arrow",
                tint = colors.dropdownArrow
            )
        }
    }
}

@Composable
fun SelectableItem(
    title: String,
    isSelected: Boolean,
    onItemSelected: () -> Unit,
    modifier: Modifier = Modifier
) {
    val typography = LocalAppTypography.current
    val appColors = LocalAppColors.current
    val commonDimens = LocalAppDimensions.current.common

    // The fixed-height Column owns the click and background. The caller's modifier is applied to
    // the inner Row, not to this Column.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(
                commonDimens.component.dropdownItemSize
            )
            .background(appColors.component.dropdownItemBg)
            .clickable { onItemSelected() }
    ) {
        // weight(1f) gives the Row whatever remains of the fixed height after the 1.dp Divider
        // below it.
        Row(
            modifier
                .weight(1f, true)
                .fillMaxWidth()
                .padding(horizontal = commonDimens.component.dropdownItemPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 텍스트 스타일 적용
            val textStyle = if (isSelected) {
                // Both branches are bold. Only the selected row also takes the check color.
                typography.dropdownItem.copy(
                    color = appColors.component.dropdownItemCheck,
                    fontWeight = FontWeight.Bold
                )
            } else {
                // 선택되지 않았을 때는 기본 스타일을 가져와서 fontWeight만 변경
                typography.dropdownItem.copy(
                    fontWeight = FontWeight.Bold
                )
            }
            Text(
                text = title,
                modifier = Modifier.weight(1f, true),
                style = textStyle
            )

            // The check icon appears only on the selected row, after the text, which takes the
            // remaining width.
            if (isSelected) {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = "$title selected",
                    // 체크 아이콘 색상도 테마와 일관되게
                    tint = appColors.component.dropdownItemCheck
                )
            }
        }

        // The divider uses the list container's background color, so rows appear separated by a
        // gap rather than a drawn line.
        Divider(
            thickness = 1.dp,
            color = appColors.account.background
        )
    }
}

/**
 * 스크롤 가능한 라운드 컨테이너 안에 선택 가능한 항목 리스트를 표시하는 컴포저블.
 *
 * @param options 표시할 항목의 문자열 리스트
 * @param selectedText 현재 선택된 항목의 문자열
 * @param onItemSelected 항목이 선택됐을 때 호출될 콜백
 * @param modifier 이 컴포저블에 적용할 Modifier
 * @param maxDropdownHeight 리스트의 최대 높이
 */
@Composable
fun ScrollableSelectableList(
    options: List<String>,
    selectedText: String,
    onItemSelected: (index: Int) -> Unit,
    modifier: Modifier = Modifier,
    maxDropdownHeight: Dp
) {
    val commonDimens = LocalAppDimensions.current.common
    val colors = LocalAppColors.current
    val scrollState = rememberLazyListState()
    // Only item rows are counted. For example, 48.dp rows times 5 options give 240.dp, which
    // exceeds a 200.dp cap and turns on the scrollbar.
    val totalContentHeight = commonDimens.component.dropdownItemSize * options.size
    // Box를 사용하여 리스트와 스크롤바를 겹치게 배치
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(max = maxDropdownHeight) // 최대 높이를 제한합니다.
            .clip(RoundedCornerShape(4.dp))
            .background(colors.account.background)
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            state = scrollState,
            contentPadding = PaddingValues(vertical = 4.dp)
        ) {
            // Selection is matched by text, not by index, so a string repeated in options marks
            // every copy as selected. The index sent back is always the tapped row's position.
            itemsIndexed(options) { index, item ->
                SelectableItem(
                    title = item,
                    isSelected = item == selectedText,
                    onItemSelected = { onItemSelected(index) }
                )
            }
        }
        // The scrollbar is drawn last so it overlays the list, and it is skipped entirely when the
        // rows fit.
        if (totalContentHeight > maxDropdownHeight) {
            // 컴포저블 마지막에 CustomVerticalScrollbar를 추가합니다.
            // Box의 align 모디파이어를 사용해 오른쪽 끝에 위치시킵니다.
            CustomVerticalScrollbar(
                lazyListState = scrollState,
                modifier = Modifier
                    .align(Alignment.CenterEnd) // 오른쪽 끝에 스크롤바를 배치
                    .padding(top = 4.dp, end = 4.dp, bottom = 4.dp),
                itemHeight = commonDimens.component.dropdownItemSize
            )
        }
    }
}

/**
 * The scrollbar is drawn only and has no touch handling. Its thumb is a rounded box whose height
 * and offset are fractions of the track it fills.
 */
@Composable
fun CustomVerticalScrollbar(
    lazyListState: LazyListState,
    modifier: Modifier = Modifier,
    itemHeight: Dp,
    scrollbarWidth: Dp = 4.dp,
    scrollbarColor: Color = Color.Gray
) {
    // This holds the track's measured pixel height, written by onSizeChanged. It is 0 until the
    // first layout, so the thumb starts at the top.
    var containerHeight by remember { mutableFloatStateOf(0f) }
    val density = LocalDensity.current
    // Every item is assumed to be this tall, so total list height is estimated as item count times
    // this value.
    val itemHeightPx = with(density) { itemHeight.toPx() }

    // derivedStateOf: state.layoutInfo가 변경될 때만 리컴포지션을 발생시키는 최적화
    val scrollbarInfo by remember {
        // The block re-runs when the layoutInfo or scroll position it reads changes. It returns
        // null to hide the scrollbar.
        derivedStateOf {
            val layoutInfo = lazyListState.layoutInfo
            if (layoutInfo.totalItemsCount == 0) return@derivedStateOf null

            val viewportHeight = layoutInfo.viewportSize.height
            val totalListHeight = layoutInfo.totalItemsCount * itemHeightPx
            val scrollableHeight = totalListHeight - viewportHeight

            // When the estimated list fits within the viewport, there is nothing to scroll and no
            // thumb is drawn.
            if (scrollableHeight <= 0) return@derivedStateOf null // 스크롤할 콘텐츠가 없으면 null 반환

            // 스크롤바 썸의 최소 높이를 16dp로 설정
            val minThumbHeight = with(density) { 16.dp.toPx() }
            // Example: a 300px viewport over 1200px of items gives a fraction of 0.25, so the
            // thumb is 75px.
            val thumbHeightFraction = (viewportHeight / totalListHeight)
            val thumbHeight = viewportHeight * thumbHeightFraction
            // The thumb height is raised to at least 16dp and then turned back into a fraction of
            // the viewport, capped at 1.
            val finalThumbHeightFraction = (thumbHeight.coerceAtLeast(minThumbHeight) / viewportHeight).coerceAtMost(1f)

            // 현재 스크롤 위치
            val scrollPosition = (lazyListState.firstVisibleItemIndex * itemHeightPx) + lazyListState.firstVisibleItemScrollOffset
            // 전체 스크롤 범위 대비 스크롤 위치의 비율 (0.0 ~ 1.0)
            val scrollFraction = (scrollPosition / scrollableHeight).coerceIn(0f, 1f)

            // The thumb only travels over the part of the track it does not cover. With a 900px
            // scrollable range, item 3 at 120px rows plus a 60px offset gives 420/900 ≈ 0.47,
            // times 0.75 ≈ 0.35.
            val thumbOffsetFraction = scrollFraction * (1f - finalThumbHeightFraction)

            finalThumbHeightFraction to thumbOffsetFraction
        }
    }

    // The pair is unpacked as the thumb's height fraction and top-offset fraction. Both fractions
    // are of the track height.
    scrollbarInfo?.let { (heightFraction, offsetFraction) ->
        Box(
            modifier = modifier
                .fillMaxHeight()
                .width(scrollbarWidth)
                .onSizeChanged { size ->
                    // 스크롤바 전체 영역의 높이를 컴포넌트의 높이로 설정
                    containerHeight = size.height.toFloat()
                }
        ) {
            // fillMaxHeight uses the track height from layout, while the offset multiplies
            // containerHeight from onSizeChanged. Both come from the same track box.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    // 계산된 비율에 따라 높이 설정
                    .fillMaxHeight(fraction = heightFraction)
                    // 계산된 비율 * 컨테이너 높이 만큼 Y축 오프셋 적용
                    .offset(y = with(density) { (containerHeight * offsetFraction).toDp() })
                    .background(
                        color = scrollbarColor,
                        shape = CircleShape // 양쪽이 둥근 모양
                    )
            )
        }
    }
}
