package app.outing

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pellafen.app.network.data.Outing

class OutingDetailViewModel : ViewModel() {
    private val outing = MutableLiveData<Outing?>()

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
}
