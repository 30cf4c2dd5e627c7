/*
 * Holds a member, RevenueCat customer info and the time favorites were last updated as read-only
 * LiveData, with private mutable holders written only through the setters.
 */
package app.outing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.revenuecat.purchases.CustomerInfo
import com.pellafen.app.network.data.Member
import org.joda.time.DateTime

class FavoritesViewModel : ViewModel() {
    private val _member = MutableLiveData<Member?>()
    val member: LiveData<Member?> get() = _member
    private val _customerInfo = MutableLiveData<CustomerInfo?>()
    val customerInfo: LiveData<CustomerInfo?> get() = _customerInfo
    private val _lastFavoritesUpdate = MutableLiveData<DateTime?>()
    val lastFavoritesUpdate: LiveData<DateTime?> get() = _lastFavoritesUpdate

    /**
     * Assigns value synchronously, so it must run on the main thread, unlike the postValue setters
     * below, which may run on any thread and deliver only the latest pending value later.
     */
    fun setMember(member: Member) {
        _member.value = member
    }

    fun setCustomerInfo(info: CustomerInfo?) {
        _customerInfo.postValue(info)
    }

    fun setLastFavoritesUpdate(updateFavorites: DateTime) {
        _lastFavoritesUpdate.postValue(updateFavorites)
    }
}
