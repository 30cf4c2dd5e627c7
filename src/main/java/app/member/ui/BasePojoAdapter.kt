package app.member.ui

import androidx.recyclerview.widget.RecyclerView
import com.pellafen.app.network.data.BasePojo

/**
 * Restricts items to BasePojo subtypes and adds no behaviour of its own.
 */
abstract class BasePojoAdapter<T : RecyclerView.ViewHolder, V : BasePojo> :
    RecyclerView.Adapter<T>()
