/*
 * Builds the invitation-sharing screen as one composable that keeps its own copies of the message
 * text and the selected member set, and reports each change upward through callbacks. Typing
 * updates the local message first, then calls onMessageChanged. The select-all button, the clear
 * button and each grid toggle replace the local selection, then pass the resulting set to
 * onParticipantsSelectionChanged. State flows only outward: the parent never pushes a selection
 * back in.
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
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import customviews.compose.outing.OutingInvitationMessageView

// Screen for sharing an invitation: message input, select-all / clear buttons
// and a three-column grid of selectable members.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareInvitationScreen(
    members: List<Member>? = null,
    message: String,
    onMessageChanged: (String) -> Unit,
    onParticipantsSelectionChanged: (Set<Member>) -> Unit,
    onSendClick: () -> Unit,
    onCloseClick: () -> Unit
) {
    // This is seeded from message only on first composition. The remember call has no key, so a
    // later, different message argument is ignored. The stored value is what gets handed to the
    // message view as initialMessage.
    var invitationMessage by remember { mutableStateOf(message) }
    // The selection always starts empty. It is held as an immutable Set that is replaced whole on
    // every change, so each assignment counts as a new state value and recomposes the grid with
    // fresh isSelected flags.
    var selectedMembers by remember { mutableStateOf<Set<Member>>(emptySet()) }
    // One shape value is shared by both buttons so their corners match.
    val buttonShape = RoundedCornerShape(10.dp)

    // The innerPadding from Scaffold is applied to the content column, which keeps the message
    // view and grid below the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = { },
                actions = {
                    // Top app bar with dismiss action
                    IconButton(onClick = onCloseClick) {
                        // The close action only calls onCloseClick. The screen changes none of its
                        // own state here.
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = null
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = colorResource(R.color.colorPrimaryDark),
                    titleContentColor = colorResource(R.color.white),
                    navigationIconContentColor = colorResource(R.color.white),
                    actionIconContentColor = colorResource(R.color.white)
                )
            )
        }
    ) { innerPadding ->
        // Main content column
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(colorResource(R.color.pellafen_background))
        ) {

            // Message input field
            OutingInvitationMessageView(
                initialMessage = invitationMessage,
                onMessageChanged = { newMessage ->
                    invitationMessage = newMessage
                    onMessageChanged(newMessage)
                },
                onSendClick = { onSendClick() },
                modifier = Modifier.padding(16.dp)
            )

            // Select all / clear selection buttons
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                // Select-all does nothing while members is null. With five members, the selection
                // becomes those five; entries that are equal as Member values collapse into one.
                Button(
                    onClick = {
                        if (members != null) {
                            // Local state is assigned before the callback runs, so the grid and
                            // the parent see the same contents. The two toSet calls produce
                            // separate sets with equal contents.
                            selectedMembers = members.toSet()
                            // The parent is notified even when every member was already selected.
                            onParticipantsSelectionChanged(members.toSet())
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 4.dp),
                    shape = buttonShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White,
                        contentColor = colorResource(R.color.pellafen_primary)
                    )
                ) { Text(stringResource(R.string.select_all)) }

                // Clearing works even when members is null, and it reports an empty set even if
                // nothing was selected.
                Button(
                    onClick = {
                        selectedMembers = emptySet()
                        onParticipantsSelectionChanged(emptySet())
                    },
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 4.dp),
                    shape = buttonShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White,
                        contentColor = colorResource(R.color.pellafen_primary)
                    )
                ) { Text(stringResource(R.string.select_none)) }
            }

            // Grid of members with selection checkboxes
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                contentPadding = PaddingValues(8.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // With null members the grid stays empty, while the buttons above it still show.
                if (members != null) {
                    // No key is given to items, so grid cells are tracked by position in the list.
                    items(members) { membership ->
                        SubscriberItem(
                            participant = membership,
                            isSelected = selectedMembers.contains(membership),
                            onSelectionChanged = { isSelected ->
                                if (isSelected) {
                                    // The += operator builds a new set rather than changing the
                                    // old one: {A} plus B gives {A, B}. Adding a member already
                                    // present leaves the contents unchanged, but the callback
                                    // below still fires.
                                    selectedMembers += membership
                                } else {
                                    // Removing a member that is not selected also leaves the set
                                    // unchanged. The callback then reads selectedMembers after the
                                    // assignment, so it receives the updated set.
                                    selectedMembers -= membership
                                }

                                onParticipantsSelectionChanged(selectedMembers)
                            }
                        )
                    }
                }
            }
        }
    }
}
