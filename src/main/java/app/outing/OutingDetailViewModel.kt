package app.outing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiClientManager
import app.network.request.fetchListRelations
import app.network.request.fetchSubscriptions
import app.network.request.sendMessage
import app.network.request.updateSubscription
import com.pellafen.app.network.data.Comment
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberRelation
import com.pellafen.app.network.data.Message
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.Subscription
import kotlinx.coroutines.launch

/**
 * The outing shown by OutingDetailActivity, shared by its tabs and dialogs (activity-scoped): its
 * subscriptions and comments, the member to open, the subscription the creator acts on, the
 * followed members to share it with and the state of a message being sent.
 */
class OutingDetailViewModel : ViewModel() {
    enum class SendState { NA, LOADING, SUCCESS, ERROR }

    @get:JvmName("outingData")
    val outing = MutableLiveData<Outing?>()
    val subscriptions = MutableLiveData<List<Subscription>?>()
    private val comments = MutableLiveData<List<Comment>?>()
    val member = MutableLiveData<Member?>()
    val subscription = MutableLiveData<Subscription?>()
    val members = MutableLiveData<List<Member>?>()
    val sendState = MutableLiveData(SendState.NA)

    /**
     * Null until a non-null outing has been set.
     */
    fun getOuting(): Outing? = outing.value

    fun getOutingLiveData(): MutableLiveData<Outing?> = outing

    /**
     * Null is ignored, so an outing already held is never cleared.
     */
    fun setOuting(o: Outing?) {
        if (o != null) outing.value = o
    }

    fun getCommentsLiveData(): LiveData<List<Comment>?> = comments

    fun getSubscriptionsLiveData(): LiveData<List<Subscription>?> = subscriptions

    fun setComments(c: List<Comment>?) { comments.value = c }

    fun setSubscriptions(s: List<Subscription>?) { subscriptions.value = s }

    fun setMember(m: Member) { member.value = m }

    fun setSubscription(s: Subscription?) { subscription.value = s }

    fun resetData() {
        comments.value = null
        subscriptions.value = null
    }

    fun openProfile(m: Member) = setMember(m)

    fun acceptSubscription(s: Subscription) = changeState(s, Subscription.State.OK, s.description)

    fun rejectSubscription(s: Subscription, reason: String) = changeState(s, Subscription.State.REJECTED, reason)

    /** Saves the subscription in its new state, then reloads the outing's subscriptions. */
    private fun changeState(s: Subscription, state: Subscription.State, description: String?) {
        val o = getOuting() ?: return
        val changed = Subscription(state, s.outing, s.member, s.transaction, s.stateUpdate, s.totalPersons, description)
        changed.id = s.id
        viewModelScope.launch {
            // validate: the creator sets the member's state
            ApiClientManager.updateSubscription(s.id!!, o.id!!, true, changed, TAG, {
                viewModelScope.launch { ApiClientManager.fetchSubscriptions(o, TAG) { setSubscriptions(it) } }
            }, null)
        }
    }

    /** The members the signed-in member follows, to share the outing with. */
    fun load() {
        viewModelScope.launch {
            ApiClientManager.fetchListRelations(listOf(MemberRelation.RelationType.FOLLOW), TAG, { relations ->
                members.value = relations.mapNotNull { it.toMember }
            }, null)
        }
    }

    /** Shares the outing with the members: an invitation message to each. */
    fun send(text: String, to: List<Member>) = post(text, to, Message.Type.NEW_INVITATION)

    /** The creator's message to the participants. */
    fun sendMessage(text: String, to: List<Member>) = post(text, to, Message.Type.NEW_MESSAGE)

    private fun post(text: String, to: List<Member>, type: Message.Type) {
        val o = getOuting() ?: return
        sendState.value = SendState.LOADING
        viewModelScope.launch {
            ApiClientManager.sendMessage(Message(body = text), o.id!!, to.mapNotNull { it.id }, type, TAG,
                { sendState.value = SendState.SUCCESS }, { sendState.value = SendState.ERROR })
        }
    }

    companion object {
        const val TAG = "OutingDetailViewModel"
    }
}
