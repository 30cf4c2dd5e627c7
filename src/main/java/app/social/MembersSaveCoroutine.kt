package app.social

import android.content.Context
import app.api.ContextCache
import com.pellafen.app.network.data.Member

// 🔹 TOP-LEVEL internal function (visible within the SAME MODULE)
internal fun saveMembers(context: Context, members: List<Member>?) {
    // A null list writes nothing; an empty list is still passed on.
    members?.let {
        ContextCache.getInstance(context)
            .save(it)
    }


}
