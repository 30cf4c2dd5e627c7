package app.compose.singletons

import android.widget.ImageView
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil3.load
import com.pellafen.app.R
import com.pellafen.app.network.data.Member

/**
 * The member's avatar in a circle (loaded by the app's image loader from the member), ringed with
 * the accent colour while selected when showSelection is set.
 */
@Composable
fun MemberAvatarView(modifier: Modifier, member: Member, isSelected: Boolean, showSelection: Boolean) {
    val ring = if (showSelection && isSelected) R.color.pellafen_accent else android.R.color.transparent
    AndroidView(
        factory = { ImageView(it).apply { scaleType = ImageView.ScaleType.CENTER_CROP } },
        update = { it.load(member) },
        modifier = modifier.clip(CircleShape).border(3.dp, colorResource(ring), CircleShape)
    )
}
