/*
 * Renders a share screen with a top bar, a message editor and a send area that changes with the
 * send state reported by the caller. Two remembered states drive it: the message text, seeded from
 * a string resource, and the set of selected members, which the select-all and clear buttons and
 * the grid cells update. Sending passes the current text and the selection as a list to
 * onSendClick. The send button is enabled only when at least one member is selected and the state
 * is neither LOADING nor SUCCESS. SUCCESS closes the screen after two seconds through
 * onCloseClick. The extension functions at the bottom route every state read and write through
 * private getter and setter helpers.
 */
package app.compose.singletons

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import app.outing.OutingDetailViewModel
import customviews.compose.outing.OutingShareMessageView
import kotlinx.coroutines.delay

/**
 * ShareOutingScreen composable represents the screen where the user can share an outing message.
 *
 * @param members List of the user's friends.
 * @param messageSendState The state of the message send request.
 * @param onSendClick Lambda expression to handle the send action.
 * @param onCloseClick Lambda expression to handle the close action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareOutingScreen(
    members: List<Member>? = null,
    messageSendState: OutingDetailViewModel.SendState,
    onSendClick: (message: String, selectedMembers: List<Member>) -> Unit,
    onCloseClick: () -> Unit
) {

    // The text is resolved here, outside remember, because stringResource is composable and
    // remember's calculation lambda does not allow composable calls.
    val sendOutingText = stringResource(id = R.string.action_send_message_outing_friends)
    // remember has no keys, so this initial value is computed once and user edits survive
    // recomposition. A later change to sendOutingText does not reset the message, and the text is
    // lost when the screen leaves composition.
    val message = remember {
        mutableStateOf(
            sendOutingText
        )
    }

    // A Set holds each member at most once, judged by Member's equality. Compose recomposes every
    // reader when the whole set is replaced, so updates below always assign a new set rather than
    // mutating it.
    val selectedMembers = remember {
        mutableStateOf(setOf<Member>())
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = stringResource(id = R.string.action_send_message_outing_friends))
                },
                navigationIcon = {
                    Icon(imageVector = Icons.Filled.Share, contentDescription = null)
                },
                actions = {
                    IconButton(
                        onClick = onCloseClick,
                        content = {
                            Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                        }
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = colorResource(id = R.color.colorPrimaryDark),
                    navigationIconContentColor = colorResource(id = R.color.white),
                    titleContentColor = colorResource(id = R.color.white),
                    actionIconContentColor = colorResource(id = R.color.white)
                )
            )
        }
    ) { innerPadding ->
        // Content
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(colorResource(id = R.color.pellafen_background))
        ) {
            // The message is read on each recomposition and passed back as initialMessage. The
            // selection is converted to a list in the set's iteration order, which for the stdlib
            // sets used here follows insertion order. For example, selecting B then A sends [B,
            // A].
            OutingShareMessageView(
                initialMessage = message.readMessage(),
                onMessageChanged = { newMessage ->
                    message.writeMessage(newMessage)
                },
                onSendClick = {
                    onSendClick(
                        message.readMessage(),
                        selectedMembers.readSelectedMembers().toList()
                    )
                },
                sendEnabled = selectedMembers.readSelectedMembers().isNotEmpty() &&
                    messageSendState != OutingDetailViewModel.SendState.LOADING &&
                    messageSendState != OutingDetailViewModel.SendState.SUCCESS,
                modifier = Modifier.padding(16.dp)
            )

            // Message send state
            when (messageSendState) {
                // While LOADING, the spinner replaces the selection controls, and the send button
                // is disabled by sendEnabled above.
                OutingDetailViewModel.SendState.LOADING -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    )
                }

                // SUCCESS hides the selection controls and also keeps send disabled, so the same
                // message cannot be sent twice.
                OutingDetailViewModel.SendState.SUCCESS -> {
                    Text(
                        text = "Message envoyé avec succès!",
                        modifier = Modifier.padding(16.dp),
                        color = MaterialTheme.colorScheme.primary
                    )
                    // Keyed on Unit, this effect starts once when the SUCCESS branch enters
                    // composition. If the state leaves SUCCESS within 2000 ms, the effect is
                    // cancelled and onCloseClick is not called.
                    LaunchedEffect(Unit) {
                        delay(2000) // auto-dismiss after 2 seconds
                        onCloseClick()
                    }
                }

                // Only LOADING and SUCCESS disable sending, so on ERROR the button is enabled
                // again. The remembered message and selection are still intact, so a retry sends
                // the same data.
                OutingDetailViewModel.SendState.ERROR -> {
                    Text(
                        text = "Une erreur est survenue. Veuillez réessayer.",
                        modifier = Modifier.padding(16.dp),
                        color = MaterialTheme.colorScheme.error
                    )
                }

                // If the state is NA, show the infos
                OutingDetailViewModel.SendState.NA -> {
                    // Selection buttons
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                    ) {
                        // Replaces the selection with every member. Duplicate entries in members
                        // collapse into one, and when members is null the tap does nothing.
                        Button(
                            onClick = {
                                if (members != null) {
                                    selectedMembers.writeSelectedMembers(members.toSet())
                                }
                            },
                            modifier = Modifier
                                .weight(1f)
                                .padding(end = 4.dp),
                            shape = RoundedCornerShape(10.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.White,
                                contentColor = colorResource(id = R.color.pellafen_primary)
                            ),
                            content = {
                                Text(text = "Tout sélectionner")
                            }
                        )

                        // Clearing the selection also disables the send button, because
                        // sendEnabled requires a non-empty set.
                        Button(
                            onClick = {
                                selectedMembers.writeSelectedMembers(setOf())
                            },
                            modifier = Modifier
                                .weight(1f)
                                .padding(start = 4.dp),
                            shape = RoundedCornerShape(10.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.White,
                                contentColor = colorResource(id = R.color.pellafen_primary)
                            ),
                            content = {
                                Text(text = "Aucun")
                            }
                        )
                    }

                    // Subscriber selection grid
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3), // Number of columns in the grid
                        contentPadding = PaddingValues(8.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // With a null list, the grid renders no cells; only the two buttons
                        // appear.
                        if (members != null) {
                            // Each cell toggles its member by building a new set from the current
                            // one. For example, with {A}, selecting B gives {A, B}, and then
                            // deselecting A gives {B}. Removing a member that is absent leaves the
                            // set unchanged.
                            items(members) { member ->
                                SubscriberItem(
                                    participant = member,
                                    isSelected = selectedMembers.readSelectedMembers().contains(member),
                                    onSelectionChanged = { isSelected ->
                                        val current = selectedMembers.readSelectedMembers()
                                        selectedMembers.writeSelectedMembers(
                                            if (isSelected) current + member else current - member
                                        )
                                    })
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Get the message state value.
 *
 * @param message The message state.
 * @return The message value.
 */
private fun getMessageValue(message: MutableState<String>): String {
    // Reading value inside a composable subscribes that scope, so later writes recompose it.
    return message.value
}

/**
 * Set the message value.
 *
 * @param message The message state.
 * @param value The value to set.
 */
private fun setMessageValue(message: MutableState<String>, value: String) {
    // Assigning value schedules recomposition of every scope that read this state; assigning an
    // equal string does not, under the default structural equality policy.
    message.value = value
}

/**
 * Get the selected members state value.
 *
 * @param selectedMembers The selected members state.
 * @return The selected members value.
 */
private fun getSelectedMembersValue(selectedMembers: MutableState<Set<Member>>): Set<Member> {
    // Returns the current immutable set; callers derive new sets from it instead of changing it.
    return selectedMembers.value
}

/**
 * Set the selected members value.
 *
 * @param selectedMembers The selected members state.
 * @param value The value to set.
 */
private fun setSelectedMembersValue(selectedMembers: MutableState<Set<Member>>, value: Set<Member>) {
    // Replacing the whole set is what makes Compose notice the change, since the state compares
    // the old and new sets for equality.
    selectedMembers.value = value
}

// Read the message value from the state.
private fun MutableState<String>.readMessage(): String {
    // Used both while composing and inside the send callback, so the callback gets the text as it
    // is at the moment of the tap.
    return getMessageValue(this)
}

// Write the message value to the state.
private fun MutableState<String>.writeMessage(value: String) {
    // Called from the editor's change callback on each edit.
    setMessageValue(this, value)
}

// Read the selected members value from the state.
private fun MutableState<Set<Member>>.readSelectedMembers(): Set<Member> {
    // Read by sendEnabled, by each grid cell's isSelected and by the send callback.
    return getSelectedMembersValue(this)
}

// Write the selected members value to the state.
private fun MutableState<Set<Member>>.writeSelectedMembers(value: Set<Member>) {
    // Every selection change in this file goes through this function: select all, clear and the
    // per-cell toggle.
    setSelectedMembersValue(this, value)
}
