/*
 * Shows a back-camera preview whose frames are decoded as QR codes, and checks each decoded value
 * with the unlock view model. The camera permission is requested on entry. The preview, the image
 * analysis and the camera are bound once, when the Android view is created, and the analyzer
 * writes each result into `code`. A new non-empty `code` starts a used-check. The collected check
 * and mark states then choose a branch: an unused code is marked as used, followed by a snackbar,
 * a delayed navigation and an analytics event. A used or unlisted link opens a confirm dialog, and
 * any other value gets an already-used snackbar. `code`, `isSnackbarShowed` and the dialog flag
 * are the state these branches share and reset.
 */
package com.obsavo.selfmade.android.screens.scan

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.obsavo.selfmade.android.R
import com.obsavo.selfmade.android.ktorstate.KtorDataState
import com.obsavo.selfmade.android.screens.editions.EditionsConstants
import com.obsavo.selfmade.android.screens.editions.KtorDataStateManage
import com.obsavo.selfmade.android.screens.editions.viewmodel.UnlockViewModel
import com.obsavo.selfmade.android.utils.eventsender.EventLogger
import com.obsavo.selfmade.android.utils.eventsender.Parameter
import com.obsavo.selfmade.android.utils.startActivityIfHandled
import com.obsavo.selfmade.data.response.unlock.IfUsedResponse
import com.obsavo.selfmade.data.response.unlock.MarkAsUsedResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.compose.viewModel

/**
 * Composable scan screen; `userId` may be null and is then logged as an empty string, and
 * `onEditionUnlocked` is called through navigateToEditions after an unlock succeeds.
 */
@Composable
fun ScanScreen(
    eventLogger: EventLogger,
    userId: String?,
    onEditionUnlocked: () -> Unit,
    showSnackBar: (String) -> Unit
) {

    // Branch bodies below run again on every recomposition while a state stays Success. This flag
    // keeps the snackbar and the navigation to one run per scanned code, whichever branch sets it
    // first.
    var isSnackbarShowed by remember { mutableStateOf(false) }
    // Injected through Koin; its two shared flows carry the results of checkIfUsed and markAsUsed
    // back into this composition.
    val unlockViewModel: UnlockViewModel by viewModel()
    // The camera use cases are bound to this owner, so CameraX starts and stops the camera with
    // the owner's lifecycle rather than with recompositions.
    val owner = LocalLifecycleOwner.current
    // Tied to this composition, so leaving the screen cancels a pending navigateToEditions delay
    // before the callback runs.
    val coroutineScope = rememberCoroutineScope()
    // Last decoded value; an empty string means no scan is being handled. Only the analyzer sets
    // it, and only the dialog actions clear it.
    var code by remember { mutableStateOf("") }
    val context = LocalContext.current
    // Fetched once and remembered; the get() call in the view factory waits on this future for the
    // provider.
    val cameraProviderFuture = remember {
        ProcessCameraProvider.getInstance(context)
    }
    // Seeded from the current grant, so the preview can appear on the first frame when permission
    // was given earlier.
    var hasCameraPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        )
    }

    // The result overwrites the flag; a denial removes the preview and everything that depends on
    // `code`.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(), onResult = { hasCameraPermission = it }
    )
    // Keyed on a constant, so the request is made once per entry into composition, not on
    // recompositions.
    LaunchedEffect(key1 = true) {
        launcher.launch(android.Manifest.permission.CAMERA)
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Without permission the column stays empty and no scanning happens.
        if (hasCameraPermission) {
            // Weight 1f lets the preview take all the height the column has left.
            Box(
                modifier = Modifier.weight(1f),
            ) {

                // The factory runs only when the view is first created, so the camera is bound
                // once per view instance.
                AndroidView(
                    factory = { context ->
                        val previewView = PreviewView(context)
                        val preview = Preview.Builder().build()
                        val selector = CameraSelector.Builder()
                            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                            .build()
                        preview.setSurfaceProvider(previewView.surfaceProvider)
                        val imageAnalysis = ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
                        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(context), QrCodeAnalyzer {
                            // The analyzer runs on the main executor, so this state write happens
                            // on the main thread. Writing the same string again is not a state
                            // change, so the check keyed on `code` does not restart for a repeated
                            // scan of the same value.
                            code = it
                        })
                        try {
                            // Binds the preview and the analysis together to `owner`. Any
                            // exception is only printed, and the view is still returned, without a
                            // working camera.
                            cameraProviderFuture.get().bindToLifecycle(owner, selector, preview, imageAnalysis)
                        } catch(e: Exception) {
                            e.printStackTrace()
                        }
                        previewView
                    },
                    modifier = Modifier.fillMaxSize()
                )

                // Hint overlay, centered over the preview.
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(horizontal = 50.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        painter = painterResource(id = R.drawable.ic_scanner_icon),
                        contentDescription = null,
                        tint = Color.White,
                    )
                    Text(
                        text = stringResource(id = R.string.scan_details),
                        fontSize = EditionsConstants.UNLOCKED_SMALL_TEXT_SIZE,
                        fontWeight = FontWeight.Bold,
                        color = Color.White,
                        textAlign = TextAlign.Center
                    )
                }
            }


            // Controls the link dialog. It is set true on each successful check and false by any
            // dialog action.
            val (alertDialogShow, setAlertDialogShow) = remember { mutableStateOf(false) }

            // Nothing below runs until the analyzer delivers a value, and it stops once `code` is
            // cleared.
            if (code.isNotEmpty()) {
                // Keyed on code, so the check runs once per decoded value, and another value starts
                // a new check whose outcome is shown again.
                LaunchedEffect(code) {
                    // Cleared before the new check so that its outcome may show a snackbar again.
                    isSnackbarShowed = false
                    unlockViewModel.checkIfUsed(code)
                }

                // Reads as Loading until the flow emits for this composition.
                val checkIfUsedState = unlockViewModel.checkIfUsedSharedFlow.collectAsState(
                    initial = KtorDataState.Loading
                ).value
                val markAsUsedState = unlockViewModel.markAsUsedSharedFlow.collectAsState(
                    initial = KtorDataState.Loading
                ).value

                // The body casts the state to Success and each list element to IfUsedResponse.
                // Data of any other shape throws a ClassCastException there.
                KtorDataStateManage(state = checkIfUsedState) {
                    val response = ((checkIfUsedState as KtorDataState.Success).data as List<*>)
                        .map { it as IfUsedResponse }
                    setAlertDialogShow(true)
                    if (response.getOrNull(0)?.used == false) {
                        // An unused code gets marked as used; the unlock is reported once that succeeds
                        LaunchedEffect(Unit) {
                            // Keyed on Unit, so markAsUsed is requested once while this branch
                            // stays composed, using the id of the first entry.
                            response.getOrNull(0)?.let { unlockViewModel.markAsUsed(true, it.id) }
                        }
                        // Starts as Loading, so nothing below runs until markAsUsed emits.
                        KtorDataStateManage(state = markAsUsedState) {
                            if(!isSnackbarShowed) {
                                showSnackBar(stringResource(id = R.string.unlocked_edition))
                                // The callback fires 2000 ms later, unless the screen leaves
                                // composition first.
                                navigateToEditions(coroutineScope, onEditionUnlocked)
                                isSnackbarShowed = true
                            }
                            // A Success holding a different type gives null here, and the event is
                            // then logged with 0 ids and an empty name. It is logged once, not on
                            // each recomposition.
                            val response = (markAsUsedState as KtorDataState.Success).data as? MarkAsUsedResponse
                            LaunchedEffect(Unit) {
                                eventLogger.logEvent(
                                    name = "UnlockedEdition",
                                    parameters =
                                    listOf(
                                        Parameter.LongValue(name = "editionId", value = (response?.magazine_edition?.id ?: 0).toLong()),
                                        Parameter.LongValue(name = "editionNumber", value = (response?.magazine_edition?.editionNumber ?: 0).toLong()),
                                        Parameter.StringValue(name = "editionName", value = response?.magazine_edition?.editionName.orEmpty()),
                                        Parameter.StringValue(name = "code", value = code),
                                        Parameter.StringValue(name = "userId", value = userId.orEmpty()),
                                    )
                                )
                            }
                        }
                    } else if (code.startsWith("selfmade://") || code.startsWith("https://")) {
                        // A scanned link is offered to be opened
                        if (alertDialogShow) {
                            // Both buttons and dismissal clear code, which ends this flow and lets the
                            // next scan start a fresh check.
                            AlertDialog(
                                backgroundColor = Color.Black,
                                onDismissRequest = {
                                    setAlertDialogShow(false)
                                    code = ""
                                },
                                confirmButton = {
                                    Button(onClick = {
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        intent.data = Uri.parse(code)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        context.startActivityIfHandled(intent)
                                        setAlertDialogShow(false)
                                        code = ""
                                    }, modifier = Modifier.padding(end = 10.dp, bottom = 10.dp)) { ScanDialogTexts.confirmButtonText(this) }
                                },
                                dismissButton = {
                                    Button(onClick = {
                                        setAlertDialogShow(false)
                                        code = ""
                                    }, modifier = Modifier.padding(start = 10.dp)) { ScanDialogTexts.dismissButtonText(this) }
                                },
                                title = ScanDialogTexts.title,
                                text = ScanDialogTexts.text
                            )
                        }
                    } else if(!isSnackbarShowed) {
                        // Reached when the first entry is used, or when none exists, and the value
                        // is not a link. For example, a used plain code gets this snackbar once
                        // per scan.
                        showSnackBar(stringResource(id = R.string.already_used))
                        isSnackbarShowed = true
                    }
                }
            }

        }
    }
}

/**
 * Launches into the caller's scope and returns at once. Cancelling that scope during the wait
 * means onEditionUnlocked is never called.
 */
internal fun navigateToEditions(
    coroutineScope: CoroutineScope,
    onEditionUnlocked: () -> Unit
) {
    coroutineScope.launch {
        // A fixed wait of 2000 ms before the callback; cancellation here skips the callback.
        delay(2000)
        onEditionUnlocked()
    }
}
