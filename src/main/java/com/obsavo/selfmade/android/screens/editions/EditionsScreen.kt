/*
 * Builds the scrollable editions screen. It asks the view model once for the editions and for the
 * unlocked ones, marks each edition Locked or ComingSoon by its publish date, and passes a copy of
 * that map and the remembered status state to EditionsScreenShowUnlock. When that state holds a
 * map, it is split into rows, and each cover is drawn by the renderer for its status, with the
 * edition number and publish date under it. Unlocked covers report clicks through onEditionClicked
 * and the shared editionClick state, while locked covers open a dialog that can call
 * onScanClicked. The numbered EditionsGuide steps are drawn below the covers on every composition.
 */
package com.obsavo.selfmade.android.screens.editions

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.paddingFromBaseline
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.obsavo.selfmade.android.R
import com.obsavo.selfmade.android.ktorstate.KtorDataState
import com.obsavo.selfmade.android.screens.editions.EditionsConstants.EDITIONS_BODY_SIZE
import com.obsavo.selfmade.android.screens.editions.EditionsConstants.EDITIONS_LOCKED_OPACITY
import com.obsavo.selfmade.android.screens.editions.EditionsConstants.EDITIONS_STEPS_SIZE
import com.obsavo.selfmade.android.screens.editions.EditionsConstants.EDITIONS_TEXT_SIZE
import com.obsavo.selfmade.android.screens.editions.EditionsConstants.EDITIONS_TEXT_SIZE_LOCKED_NOTE
import com.obsavo.selfmade.android.screens.editions.EditionsConstants.EDITIONS_TITLES_SIZE
import com.obsavo.selfmade.android.screens.editions.EditionsConstants.GUIDE_ICONS_TOP_MARGIN
import com.obsavo.selfmade.android.screens.editions.EditionsConstants.LINE_HEIGHT
import com.obsavo.selfmade.android.screens.editions.EditionsConstants.LINE_WIDTH
import com.obsavo.selfmade.android.screens.editions.EditionsConstants.NO_PADDING
import com.obsavo.selfmade.android.screens.editions.EditionsConstants.PICTURES_PADDING
import com.obsavo.selfmade.android.screens.editions.EditionsConstants.TEXT_PADDING_EDGES
import com.obsavo.selfmade.android.screens.editions.EditionsConstants.TIME_FORMAT
import com.obsavo.selfmade.android.screens.editions.EditionsConstants.TITLE_VERTICAL_PADDING
import com.obsavo.selfmade.android.screens.editions.locked.ShowAlertDialog
import com.obsavo.selfmade.android.screens.editions.viewmodel.EditionsViewModel
import com.obsavo.selfmade.data.response.editions.EditionStatus
import com.obsavo.selfmade.data.response.editions.EditionsResponse
import com.skydoves.landscapist.glide.GlideImage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@ExperimentalComposeUiApi
@Composable
fun EditionsScreenShow(
    editionClick: MutableState<EditionsResponse?>,
    editionsViewModel: EditionsViewModel,
    onScanClicked: () -> Unit,
    onEditionClicked: (Int) -> Unit
) {
    val scrollState = rememberScrollState()

    // The constant key runs this effect once, when the screen enters composition, not on each
    // recomposition. Both loads are started in this order inside one coroutine.
    LaunchedEffect(true) {
        editionsViewModel.getEditions()
        editionsViewModel.getUnlocked()
    }

    // Reading the collected values here makes the screen recompose each time either flow emits a
    // new state.
    val editionsState = editionsViewModel.editionsStateFlow.collectAsState().value
    val unlockedState = editionsViewModel.unlockedStateFlow.collectAsState().value

    // This stays null until EditionsScreenShowUnlock fills it, and no covers are drawn before
    // then. Being remembered, it survives the recompositions caused by the two flows.
    val editionStatuses = remember {
        mutableStateOf<Map<EditionsResponse, EditionStatus>?>(null)
    }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
    ) {
        KtorDataStateManage(state = editionsState) {
            // This assumes KtorDataStateManage runs its content only for a Success state; any
            // other state makes this cast throw.
            editionsState as KtorDataState.Success

            // Each element is cast one by one, so an element that is not an EditionsResponse
            // throws here rather than later. The status map built next keeps this list's order,
            // because mutableMapOf is insertion-ordered. Editions that are equal as keys share one
            // entry, and the later one's status replaces the earlier one's.
            val list = (editionsState.data as List<*>).map { it as EditionsResponse }
            val statuses = mutableMapOf<EditionsResponse, EditionStatus>()

            // Already published editions start as locked, the rest are coming soon
            list.forEach {
                // A new Date is taken for each edition, so the boundary is the moment of this
                // composition. A publish time earlier than now gives Locked; a time equal to or
                // later than now gives ComingSoon.
                val publish = it.publishDate.toDate()
                val now = Date()
                if (publish.before(now)) {
                    statuses[it] = EditionStatus.Locked
                } else {
                    statuses[it] = EditionStatus.ComingSoon
                }
            }

            // EditionsScreenShowUnlock gets a copy, so changes it makes never reach statuses. The
            // copy keeps the insertion order of the editions list.
            val statusesWithUnlocked = statuses.toMutableMap()

            KtorDataStateManage(state = unlockedState) {
                // EditionsScreenShowUnlock returns a composable lambda, which the trailing
                // parentheses call at once so that its content joins this composition.
                EditionsScreenShowUnlock(
                    unlockedKtorDataState = unlockedState,
                    mapStatusEdition = editionStatuses,
                    statuses = statusesWithUnlocked
                )()
            }
        }

        // This block sits outside both KtorDataStateManage calls, so the covers stay on screen
        // when the flows emit new states later. The value is read again on the next line, and the
        // null check just above covers that read.
        if (editionStatuses.value != null) {
            val rows = editionStatuses.value!!.requestFormatted()

            for (row in rows) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Each item is a map entry, so the status travels with its edition into
                    // ComplyPictureStatus.
                    for (edition in row) {
                        // A third of the screen width minus the paddings of the three covers
                        val coverWidth = LocalConfiguration.current.screenWidthDp.dp / 3 - (PICTURES_PADDING * 3)

                        // Because the padding applies on both sides, each cover takes coverWidth
                        // plus two paddings. For example, on a 360 dp screen with a 4 dp padding,
                        // a cover is 120 - 12 = 108 dp wide, and a row of three uses 3 × 116 = 348
                        // dp, which leaves 12 dp free.
                        ComplyPictureStatus(
                            modifier = Modifier
                                .padding(PICTURES_PADDING)
                                .width(coverWidth),
                            entry = edition,
                            editionClick = editionClick,
                            onScanClicked = onScanClicked,
                            onEditionClicked = onEditionClicked
                        )
                    }
                }
            }
        }

        for (guide in EditionsGuide.list) EditionsGuideStep(guide = guide)
    }
}

@Composable
private fun ComplyPictureStatus(
    modifier: Modifier,
    entry: Map.Entry<EditionsResponse, EditionStatus>,
    editionClick: MutableState<EditionsResponse?>,
    onScanClicked: () -> Unit,
    onEditionClicked: (Int) -> Unit
) {
    // Only one renderer is chosen per cover, so click handling and the dialog exist only for the
    // status that uses them.
    when (entry.value) {
        EditionStatus.Locked -> RenderPictureLocked(modifier, entry.key, onScanClicked)
        EditionStatus.Unlocked -> RenderPictureUnlocked(modifier, entry.key, editionClick, onEditionClicked)
        EditionStatus.ComingSoon -> RenderPictureComingSoon(modifier, entry.key)
    }
}

@Composable
private fun RenderPictureComingSoon(
    modifier: Modifier,
    response: EditionsResponse
) {
    Column(modifier = modifier.wrapContentSize()) {
        Box() {
            GlideImage(
                imageModel = response.coverPhotoSoon.url.addHost(),
                modifier = Modifier.wrapContentHeight(),
                contentScale = ContentScale.FillWidth
            )
            // matchParentSize sizes the overlay to the cover image without adding to the Box's own
            // measurement, so the cover alone sets the height.
            ComingSoonStatus(modifier = Modifier
                .matchParentSize()
                .align(Alignment.Center))
        }

        EditionBottomDescription(response = response)
    }
}

@Composable
private fun RenderPictureUnlocked(
    modifier: Modifier,
    response: EditionsResponse,
    imageClick: MutableState<EditionsResponse?>,
    onEditionClicked: (Int) -> Unit
) {
    // The click first reports the edition id and then writes the edition into the state object
    // passed in by the caller, so that caller sees both.
    Column(modifier = modifier
        .wrapContentSize()
        .clickable {
            onEditionClicked(response.id)
            imageClick.value = response
        }) {
        GlideImage(
            imageModel = response.coverPhoto.url.addHost(),
            modifier = Modifier.wrapContentHeight(),
            contentScale = ContentScale.FillWidth
        )

        EditionBottomDescription(response = response)
    }
}

@Composable
private fun RenderPictureLocked(
    modifier: Modifier,
    response: EditionsResponse,
    onScanClicked: () -> Unit
) {
    // Each locked cover remembers its own dialog flag, so opening one cover's dialog leaves the
    // other covers unchanged.
    var showAlertDialog by remember { mutableStateOf(false) }

    Column(modifier = modifier
        .wrapContentSize()
        .clickable { showAlertDialog = true }) {

        Box() {
            GlideImage(
                imageModel = response.coverPhotoLocked.url.addHost(),
                modifier = Modifier.wrapContentHeight(),
                contentScale = ContentScale.FillWidth,
                alpha = EDITIONS_LOCKED_OPACITY
            )

            LockedStatus(modifier = Modifier
                .matchParentSize()
                .align(Alignment.Center))
        }

        EditionBottomDescription(
            modifier = Modifier.align(Alignment.End),
            response = response
        )

    }

    // The dialog is composed after the cover's Column. The openDialog lambda lets the dialog write
    // the flag back, for example to false to close itself.
    if (showAlertDialog) {
        ShowAlertDialog(
            openDialog = { showAlertDialog = it },
            modifier = Modifier
                .requiredWidth(206.dp)
                .requiredHeight(50.dp),
            onScanClicked = onScanClicked,
            buyLink = response.buyEditionLink
        )
    }
}

@Composable
private fun EditionBottomDescription(modifier: Modifier = Modifier, response: EditionsResponse) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = stringResource(R.string.edition_number) + response.editionNumber,
            color = Color.White,
            fontSize = 8.sp,
            fontFamily = ResourcesCompat.getFont(LocalContext.current, R.font.notosans_regular)?.let { FontFamily(it) }
        )

        // The date is parsed with the device's default locale. If publishDate does not match
        // TIME_FORMAT, SimpleDateFormat.parse throws a ParseException and the composition fails.
        val date = SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).parse(response.publishDate)

        // Within the Row, fillMaxSize takes the width left after the edition number, so End
        // alignment puts the date at the right edge.
        Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.End) {
            // The output pattern comes from a string resource. Names in the output are always
            // formatted in the Bulgarian locale, whatever the device locale is.
            var time = SimpleDateFormat(
                stringResource(R.string.edition_time_pattern),
                Locale.Builder().setLanguage("bg").build()
            )
                .format(date).toString()

            // Only the first character is uppercased, so "ab" becomes "Ab". The emptiness check
            // keeps time[0] from throwing on an empty result.
            if (time.isNotEmpty()) {
                time = time[0].uppercaseChar() + time.substring(1)
            }

            Text(
                text = time,
                color = Color(ContextCompat.getColor(LocalContext.current, R.color.gray)),
                fontSize = 8.sp,
                fontFamily = ResourcesCompat.getFont(LocalContext.current, R.font.notosans_regular)?.let { FontFamily(it) },
                textAlign = TextAlign.End
            )
        }

    }
}

@Composable
private fun EditionsGuideStep(guide: EditionsGuide) {
    // The position is found by equality in the list, so a guide that appears twice gets the first
    // index both times, and the first step is numbered 1 below.
    val stepNumber = EditionsGuide.list.indexOf(guide)

    Column(
        modifier = Modifier
            .padding(horizontal = TEXT_PADDING_EDGES)
            .padding(top = GUIDE_ICONS_TOP_MARGIN)
    ) {
        ConstraintLayout() {
            val (line, circle, number) = createRefs()

            // Every step but the first is joined to the previous one by a line
            if (stepNumber != 0) {
                // The connector's bottom is linked to the circle's top, and the circle is pinned
                // to the parent's top. The line is therefore drawn above this layout, in the top
                // margin, reaching back toward the step before it.
                Box(
                    modifier = Modifier
                        .height(LINE_HEIGHT)
                        .constrainAs(line) {
                            bottom.linkTo(circle.top)
                            start.linkTo(circle.start)
                            end.linkTo(circle.end)
                        }
                        .width(LINE_WIDTH)
                        .background(Color.White)
                )
            }

            DrawCircle(modifier = Modifier.constrainAs(circle) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            })

            Text(
                text = "${stepNumber + 1}",
                modifier = Modifier.constrainAs(number) {
                    centerTo(circle)
                },
                color = Color.White,
                fontSize = EDITIONS_STEPS_SIZE,
                fontFamily = ResourcesCompat
                    .getFont(
                        LocalContext.current,
                        R.font.notosans_regular
                    )?.let { FontFamily(it) }
            )
        }

        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = TITLE_VERTICAL_PADDING),
            text = stringResource(id = guide.title),
            color = Color.White,
            fontSize = EDITIONS_TITLES_SIZE,
            fontFamily = ResourcesCompat
                .getFont(
                    LocalContext.current,
                    R.font.notosans_bold
                )?.let { FontFamily(it) }
        )

        // Only the last step gets extra space below its final baseline, GUIDE_ICONS_TOP_MARGIN
        // less LINE_HEIGHT; every other step gets NO_PADDING.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .paddingFromBaseline(
                    bottom = if (stepNumber == EditionsGuide.list.lastIndex)
                        GUIDE_ICONS_TOP_MARGIN - LINE_HEIGHT
                    else
                        NO_PADDING
                ),
            text = stringResource(id = guide.body),
            color = Color.White,
            fontSize = EDITIONS_BODY_SIZE,
            fontFamily = ResourcesCompat
                .getFont(
                    LocalContext.current,
                    R.font.notosans_regular
                )?.let { FontFamily(it) }
        )
    }
}

@Composable
private fun LockedStatus(modifier: Modifier) {
    Box(modifier = modifier) {
        // The caller makes this Box match the cover's size, so the icon and the two texts are
        // centred as one group over the image.
        Column(modifier = Modifier.align(Alignment.Center)) {
            Image(
                painter = painterResource(R.drawable.ic_unlock),
                contentDescription = null
            )

            Text(
                text = stringResource(R.string.unlock_edition),
                color = Color.White,
                fontSize = EDITIONS_TEXT_SIZE,
                fontFamily = ResourcesCompat.getFont(LocalContext.current, R.font.sixhands_brush)?.let { FontFamily(it) }
            )

            Text(
                text = stringResource(R.string.missing_edition),
                color = Color.White,
                fontSize = EDITIONS_TEXT_SIZE_LOCKED_NOTE,
                fontFamily = ResourcesCompat.getFont(LocalContext.current, R.font.notosans_regular)?.let { FontFamily(it) }
            )
        }
    }
}

@Composable
private fun ComingSoonStatus(modifier: Modifier) {
    ConstraintLayout(modifier = modifier) {
        // The stripes image is pinned to the top-left corner of the overlay. "coming" is pinned to
        // the image's top edge and "soon" to its bottom edge, and both are centred horizontally on
        // it.
        val (image, coming, soon) = createRefs()

        Image(
            painter = painterResource(R.drawable.ic_stripes),
            contentDescription = null,
            modifier = Modifier.constrainAs(image) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            }
        )

        Text(
            modifier = Modifier.constrainAs(coming) {
                top.linkTo(image.top)
                centerHorizontallyTo(image)
            },
            text = stringResource(R.string.coming),
            color = Color.White,
            fontSize = EDITIONS_TEXT_SIZE,
            fontFamily = ResourcesCompat.getFont(LocalContext.current, R.font.sixhands_brush)?.let { FontFamily(it) },
            textAlign = TextAlign.Center
        )

        Text(
            modifier = Modifier.constrainAs(soon) {
                bottom.linkTo(image.bottom)
                centerHorizontallyTo(image)
            },
            text = stringResource(R.string.soon),
            color = Color.White,
            fontSize = EDITIONS_TEXT_SIZE,
            fontFamily = ResourcesCompat.getFont(LocalContext.current, R.font.sixhands_brush)?.let { FontFamily(it) }
        )
    }
}
