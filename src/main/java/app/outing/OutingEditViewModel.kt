/*
 * Backs an invitation step for an outing: it holds the outing, the invitation text, the followed
 * members to choose from and the chosen participants as private MutableLiveData exposed read-only.
 * loadFollowedMembers fills the choices, and observeInvitationMessage fills a default text from a
 * server parameter. sendInvitation reads the outing, text and participants as they stand, so
 * setOuting and setParticipants must run first. It reports progress through stateData, which also
 * carries member-loading failures.
 */
package app.outing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiClientManager
import app.network.request.fetchListRelations
import app.network.request.fetchParameter
import app.network.request.sendMessage
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberRelation
import com.pellafen.app.network.data.Message
import com.pellafen.app.network.data.Outing
import kotlinx.coroutines.launch

class OutingEditViewModel : ViewModel() {

    private val _outing = MutableLiveData<Outing>()
    val outing: LiveData<Outing> get() = _outing
    private val _members = MutableLiveData<List<Member>>()
    val members: LiveData<List<Member>> get() = _members
    private val _message = MutableLiveData<String>()
    val message: LiveData<String> get() = _message
    private val _participants = MutableLiveData<List<Member>>()
    val participants: LiveData<List<Member>> get() = _participants

    /**
     * MembersError is separate from Error so the screen can tell a failed followed-members load
     * from a failed send.
     */
    sealed class OutingEditState {
        object LoadingState : OutingEditState()
        object SuccessState : OutingEditState()
        data class Error(val message: String) : OutingEditState()
        data class MembersError(val message: String) : OutingEditState()
    }

    private val state = MutableLiveData<OutingEditState>()
    val stateData: LiveData<OutingEditState> = state

    /**
     * Fetches once rather than observing: message becomes paramValue, possibly null, and a failure
     * leaves it unchanged. A late response overwrites text already set through setMessage.
     */
    fun observeInvitationMessage() {
        viewModelScope.launch {
            ApiClientManager.fetchParameter(
                "MESSAGE_INVITATION",
                "MainActivity",
                { response ->
                    _message.value = response?.paramValue
                },
                { error ->
                }
            )
        }
    }

    fun sendInvitation() {
        viewModelScope.launch {
            // Loading is set before validation, so missing data goes straight from Loading to
            // Error.
            state.value = OutingEditState.LoadingState

            val invitation = Message().apply {
                this.outing = this@OutingEditViewModel.outing.value
                this.body = this@OutingEditViewModel.message.value
            }

            // memberIds is null only if setParticipants was never called; an empty selection
            // passes. With both missing, the outing error is the one reported.
            val memberIds = participants.value?.mapNotNull { m -> m.id }
            val outingId = outing.value?.id
            if (outingId == null) {
                state.value = OutingEditState.Error("Outing ID is null")
                return@launch
            }
            if (memberIds == null) {
                state.value = OutingEditState.Error("No members selected")
                return@launch
            }

            // The catch covers exceptions thrown by the call itself; failures passed to the error
            // callback also become Error.
            try {
                ApiClientManager.sendMessage(
                    invitation,
                    outingId,
                    memberIds,
                    Message.Type.NEW_INVITATION,
                    "OutingEditViewModel",
                    { _ -> state.value = OutingEditState.SuccessState },
                    { e -> state.value = OutingEditState.Error(e.message ?: "Unknown error") }
                )
            } catch (e: Exception) {
                state.value = OutingEditState.Error(e.message ?: "Unknown error")
            }
        }
    }


    fun setOuting(outing: Outing) {
        _outing.value = outing
    }

    // Keeps only followed members, each linked back to its relation
    private fun updateMembers(relations: List<MemberRelation>) {
        // For example, a FOLLOW relation to A, a FOLLOW relation with no toMember and a non-follow
        // relation give [A], with A.relation set in place on that member object.
        _members.value = relations.filter {
            r -> r.relation == MemberRelation.RelationType.FOLLOW
        }.mapNotNull { m -> val member = m.toMember
            if (member != null) {
                member.relation = m
            }
            member
        }
    }

    /**
     * A null result becomes an empty list, clearing members; a failure becomes MembersError,
     * replacing any send state.
     */
    fun loadFollowedMembers() {
        viewModelScope.launch {
            ApiClientManager.fetchListRelations(
                listOf(MemberRelation.RelationType.FOLLOW),
                "MembersListManager",
                { relations ->
                    updateMembers(relations ?: emptyList())
                },
                { error ->
                    state.value = OutingEditState.MembersError(error.message ?: "Unknown error")
                }
            )
        }
    }

    fun setMessage(message: String) {
        _message.value = message
    }

    fun setParticipants(participants: List<Member>) {
        _participants.value = participants
    }
}
