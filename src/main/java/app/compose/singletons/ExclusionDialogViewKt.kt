/*
 * Shows a modal bottom sheet of moderation actions for one member: open the profile, unban, or
 * exclude with a typed reason, or else a message about a paid reservation. ExclusionDialogView
 * owns the sheet state and wraps each caller callback so that the action runs first, then the
 * sheet animates closed, then onDismiss fires. ExclusionDialogContent keeps local state for the
 * reason field and chooses which action block to show. An endlessly bobbing duck image ends the
 * content in every branch.
 */
package app.compose.singletons

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat

import com.pellafen.app.R

import kotlinx.coroutines.launch

/**
 * Fills the string resource with memberName and shows it as centred, full-width red text in the
 * branch where no action is offered.
 */
@Composable
fun PaidReservationMessage(memberName: String) {
    Text(
        stringResource(R.string.paid_reservation_message, memberName),
        Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        colorResource(R.color.pellafen_red),
        textAlign = TextAlign.Center,
    )
}

@Composable
fun ExclusionDialogContent(
    onExcludeClick: (String) -> Unit,
    onProfileClick: () -> Unit,
    onUnbanClick: () -> Unit,
    isExcluded: Boolean,
    memberName: String,
    showUnban: Boolean,
) {
    // These three values are remembered, so they survive recomposition but reset whenever the
    // sheet content leaves composition. isExpanded shows the reason field, inputText holds the
    // reason, and isErrorShown marks a rejected blank reason.
    val isExpanded = remember { mutableStateOf(false) }
    val inputText = remember { mutableStateOf("") }
    val isErrorShown = remember { mutableStateOf(false) }
    val primaryColor = Color(ContextCompat.getColor(LocalContext.current, R.color.colorPrimary))
    val textColor = colorResource(R.color.pellafen_text)

    Column(
        Modifier
            .fillMaxWidth()
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Button(
            onClick = onProfileClick,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = primaryColor)
        ) {
            Text("View profile", color = colorResource(R.color.pellafen_text))
        }

        // showUnban is checked first. When showUnban and isExcluded are both true, only Unban
        // appears and the exclude controls are never reached.
        if (showUnban) {
            Button(
                onClick = onUnbanClick,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = primaryColor)
            ) {
                Text("Unban", color = colorResource(R.color.pellafen_text))
            }
        } else if (isExcluded) {
            // Pressing this again hides the reason field. inputText is not cleared, so text typed
            // earlier reappears when the field is opened again.
            Button(
                onClick = {
                    isExpanded.value = !isExpanded.value
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White)
            ) {
                Text("Exclude", color = colorResource(R.color.pellafen_text))
            }

            if (isExpanded.value) {
                TextField(
                    value = inputText.value, onValueChange = {
                        inputText.value = it
                        isErrorShown.value = false
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Reason") },
                    isError = isErrorShown.value,
                    singleLine = true,
                    colors = TextFieldDefaults.colors(
                        focusedTextColor = textColor,
                        unfocusedTextColor = textColor,
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color.White,
                        cursorColor = textColor,
                        focusedIndicatorColor = textColor,
                        unfocusedIndicatorColor = textColor,
                        focusedLabelColor = textColor,
                        unfocusedLabelColor = textColor,
                    )
                )
                Button(
                    onClick = {
                        if (inputText.value.isNotBlank()) {
                            onExcludeClick(inputText.value)
                        } else {
                            isErrorShown.value = true
                        }
                    },
                    modifier = Modifier.align(Alignment.End),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = textColor)
                ) {
                    Text("Confirm", color = colorResource(R.color.pellafen_text))
                }
            }
        } else {
            // Member cannot be excluded: explain the paid reservation instead
            PaidReservationMessage(memberName)
        }

        FloatingDuck()
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExclusionDialogView(
    onExcludeClick: (String) -> Unit,
    onProfileClick: () -> Unit,
    onDismiss: () -> Unit,
    isExcluded: Boolean,
    memberName: String,
    showUnban: Boolean = false,
    onUnbanClick: () -> Unit = { },
) {
    // The sheet state sits here so the wrapped callbacks can hide the sheet. The remembered scope
    // runs the suspending hide call outside composition.
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    // A swipe-down or a tap outside the sheet goes straight to onDismiss. The button paths reach
    // it only after the hide animation.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = colorResource(R.color.pellafen_background),
    ) {
        // Each action hides the sheet first and dismisses once it is no longer visible
        ExclusionDialogContent(
            isExcluded = isExcluded,
            memberName = memberName,
            showUnban = showUnban,
            onExcludeClick = {
                onExcludeClick(it)
                scope.launch {
                    // The caller's callback has already run by this point. hide suspends until the
                    // closing animation ends, and invokeOnCompletion runs whether the job
                    // completes or is cancelled. That is why onDismiss depends on isVisible: it
                    // fires only if the sheet really ended up hidden.
                    sheetState.hide()
                }.invokeOnCompletion {
                    if (!sheetState.isVisible) {
                        onDismiss()
                    }
                }
            },
            onProfileClick = {
                onProfileClick()
                scope.launch {
                    // Follows the same sequence as the exclude path: run the action, hide, then
                    // dismiss only if the sheet is no longer visible.
                    sheetState.hide()
                }.invokeOnCompletion {
                    if (!sheetState.isVisible) {
                        onDismiss()
                    }
                }
            },
            onUnbanClick = {
                onUnbanClick()
                scope.launch {
                    // Uses the same hide-then-dismiss sequence. Its default onUnbanClick does
                    // nothing, so only the sheet closing is seen.
                    sheetState.hide()
                }.invokeOnCompletion {
                    if (!sheetState.isVisible) {
                        onDismiss()
                    }
                }
            },
        )
    }
}

@Composable
fun FloatingDuck() {
    val infiniteTransition = rememberInfiniteTransition()
    // The value moves linearly from 0 to 10 over 1000 ms and then back in reverse, so one full
    // down-and-up cycle takes 2000 ms. The transition repeats for as long as the composable stays
    // in composition.
    val offset by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 10f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1000,
                easing = LinearEasing
            ), repeatMode = RepeatMode.Reverse
        ),
        label = ""
    )

    // offset.dp turns the animated value into a downward shift of 0 to 10 dp. The offset modifier
    // moves only where the image is drawn, so the Column's spacing and layout stay fixed while the
    // duck bobs.
    Image(
        painter = painterResource(id = R.drawable.duck_icon),
        contentDescription = "Floating duck",
        modifier = Modifier
            .fillMaxWidth()
            .offset(y = offset.dp)
    )
}
