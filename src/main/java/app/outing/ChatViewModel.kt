package app.outing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pellafen.app.network.data.Member

/**
 * The member a screen talks about or with, the connected member, and the count of messages still
 * unread in the conversation.
 */
class ChatViewModel : ViewModel() {
    private val _member = MutableLiveData<Member?>()
    val member: LiveData<Member?> get() = _member
    private val _connectedMember = MutableLiveData<Member?>()
    val connectedMember: LiveData<Member?> get() = _connectedMember
    private val _unreadCount = MutableLiveData(0)
    val unreadCount: LiveData<Int> get() = _unreadCount

    fun setMember(member: Member) {
        _member.value = member
    }

    fun setConnectedMember(member: Member?) {
        _connectedMember.value = member
    }

    fun setUnreadCount(count: Int) {
        _unreadCount.postValue(count)
    }
}
