/*
 * Shows a full-screen composer for sending a message to an outing's participants.
 * OutingMessageScreen builds a candidate list and a default selection from subs. The user edits
 * the text in OutingCreatorMessageView and toggles members on a grid of SubscriberItem tiles, and
 * the send action passes the text plus the selected members to onSendClick. The caller reports
 * progress back through messageSendState, which switches the area below the composer between the
 * grid, a spinner, a success text that closes the screen, and an error text. SubscriberItem keeps
 * no state; the parent owns the selection set.
 */
package app.compose.singletons

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.Subscription

import customviews.compose.outing.OutingCreatorMessageView

import app.outing.OutingDetailViewModel

/**
 * The text, the candidate list and the selection live only in this composable's remembered state,
 * while the caller owns the send state. The member grid is visible only while the caller keeps
 * messageSendState at NA.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OutingMessageScreen(
    outing: Outing,
    connectedMember: Member,
    subs: List<Subscription>,
    messageSendState:  OutingDetailViewModel.SendState,
    onSendClick: (String, List<Member>) -> Unit,
    onCloseClick: () -> Unit
) {
    // État local pour le message et les membres sélectionnés
    var messageText by remember { mutableStateOf(outing.title ?: "") }
    // Not keyed on outing. The LaunchedEffect above overwrites it whenever outing or subs changes.
    var memberList by remember { mutableStateOf(listOf<Member>()) }
    // Selection is a Set, so adding, removing and contains go through Member's equals. It starts
    // empty, and the first frame shows no selection until the effect below fills it.
    var selectedMembers by remember { mutableStateOf(setOf<Member>()) }

    // Keyed on outing and subs, so a new subs list with the same outing rebuilds the lists. The
    // first frame renders with both lists empty. A subscription with no member passes the
    // id filter (null differs from the id) and is then dropped by mapNotNull.
    LaunchedEffect(outing, subs) {
        // Sélectionner tous les membres participants par défaut
        memberList = subs
            .filter { it.member?.id != connectedMember.id && it.state != Subscription.State.REJECTED }
            .mapNotNull { it.member }
        // The default selection is narrower than memberList, because it keeps only OK
        // subscriptions. For example, subs of self(OK), A(OK), B(REJECTED) and C in another state
        // give memberList [A, C] and selection {A}, so C is shown but not selected. Each rerun of
        // this effect replaces the selection, which drops any manual toggles the user made.
        selectedMembers = subs
            .filter { it.state == Subscription.State.OK && it.member?.id != connectedMember.id }
            .mapNotNull { it.member }
            .toSet()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = colorResource(id = R.color.colorPrimaryDark),
                    titleContentColor = colorResource(id = R.color.white),
                    navigationIconContentColor = colorResource(id = R.color.white),
                    actionIconContentColor = colorResource(id = R.color.white)
                ),
                title = {
                },
                navigationIcon = {
                    IconButton(onClick = onCloseClick) {
                        Icon(painter = painterResource(id = R.drawable.ic_baseline_close_24),
                            contentDescription = "Close")
                    }
                },
                actions = {}
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(colorResource(id = R.color.pellafen_background))
        ) {
            // The send action is enabled only when at least one member is selected and the state
            // is neither LOADING nor SUCCESS. In ERROR or NA it can be pressed again. Edits flow
            // back into messageText through onMessageChanged, and send passes a list copy of the
            // current set.
            OutingCreatorMessageView(
                initialMessage = messageText,
                isYeppersSelected = selectedMembers.isNotEmpty() &&
                    messageSendState != OutingDetailViewModel.SendState.LOADING &&
                    messageSendState != OutingDetailViewModel.SendState.SUCCESS,
                onMessageChanged = { newMessage -> messageText = newMessage },
                onSendClick = {
                    onSendClick(messageText, selectedMembers.toList())
                },
                onSelectAll = {
                    selectedMembers = memberList.toSet()
                },
                onDeselectAll = {
                    selectedMembers = setOf()
                },
                modifier = Modifier.padding(16.dp)
            )

            // Only NA composes the member grid. In LOADING, SUCCESS and ERROR the grid leaves
            // composition, so the selection cannot be changed while a send is pending, done or
            // failed.
            when (messageSendState) {
                OutingDetailViewModel.SendState.LOADING -> {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .align(alignment = Alignment.CenterHorizontally)
                            .background(colorResource(id = R.color.pellafen_background))
                    )
                }

                OutingDetailViewModel.SendState.SUCCESS -> {
                    Text(
                        text = "Message envoyé avec succès!",
                        color = MaterialTheme.colorScheme.secondary,
                        modifier = Modifier.padding(16.dp)
                    )
                    // Ferme l'écran une fois le message envoyé
                    LaunchedEffect(Unit) {
                        // Because it is keyed on Unit, this runs once each time the SUCCESS branch
                        // enters composition. Recompositions while the state stays SUCCESS do not
                        // call onCloseClick again; leaving SUCCESS and returning would call it
                        // again.
                        onCloseClick()
                    }
                }

                // The error text replaces the grid, and messageText and selectedMembers stay
                // unchanged. Pressing send again therefore resends the same text to the same
                // members.
                OutingDetailViewModel.SendState.ERROR -> {
                    Text(
                        text = "Une erreur est survenue. Veuillez réessayer.",
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.padding(16.dp)
                    )
                }

                OutingDetailViewModel.SendState.NA -> {
                    // Liste des membres à sélectionner
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        contentPadding = PaddingValues(8.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Items have no key, so tiles are matched to members by position. Each
                        // tile's callback rebuilds the set from its current value: from {A},
                        // deselecting A gives {} and selecting C gives {A, C}.
                        items(memberList) { member ->
                            SubscriberItem(
                                participant = member,
                                isSelected = selectedMembers.contains(member),
                                onSelectionChanged = { selected ->
                                    selectedMembers = if (selected) {
                                        selectedMembers + member
                                    }
                                    else {
                                        selectedMembers - member
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * A selectable member tile. The parent passes isSelected in and receives the inverted value when
 * the tile is tapped.
 */
@Composable
fun SubscriberItem(
    participant: Member,
    isSelected: Boolean,
    onSelectionChanged: (Boolean) -> Unit
) {
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp, 10.dp, 10.dp, 10.dp))
            .background(colorResource(id = if (isSelected) R.color.pellafen_accent else R.color.pellafen_primary))
            .clickable {
                // clickable comes before padding, so the whole padded tile reacts to taps. The
                // tile sends the negation of the flag it was given rather than tracking its own
                // state, so it only changes colour once the parent recomposes it with the new
                // value.
                onSelectionChanged(!isSelected)
            }
            .padding(15.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // aspectRatio(1F) sizes the avatar as a square from the column width, and the inner
        // padding shrinks the picture inside that square. The selection flag is passed on with
        // showSelection set to true.
        MemberAvatarView(
            modifier = Modifier
                .aspectRatio(1F)
                .padding(15.dp),
            member = participant,
            isSelected = isSelected,
            showSelection = true)

        // Nom du membre
        Spacer(modifier = Modifier.height(4.dp))
        // A member with no alias shows "--". Long aliases are cut to a single line ending in an
        // ellipsis.
        Text(
            text = participant.alias ?: "--",
            fontWeight = FontWeight.SemiBold,
            color = colorResource(R.color.pellafen_text),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.wrapContentWidth()
        )
    }
}
