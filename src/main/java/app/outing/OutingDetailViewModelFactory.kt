/*
 * Builds an OutingDetailViewModel seeded with the given outing for a ViewModelProvider; requesting
 * any other class throws IllegalArgumentException.
 */
package app.outing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pellafen.app.network.data.Outing

class OutingDetailViewModelFactory(private val outing: Outing?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(OutingDetailViewModel::class.java)) {
            val viewModel = OutingDetailViewModel()
            // A null outing leaves the outing LiveData unset, since setOuting ignores null.
            viewModel.setOuting(outing)
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
