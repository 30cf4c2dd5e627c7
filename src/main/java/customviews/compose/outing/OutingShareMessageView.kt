/*
 * Shows a message field with a send-request button below it, for writing a note to the organizer.
 * The text is held in local state that is seeded once from initialMessage. Each edit updates that
 * state and is forwarded to onMessageChanged, which is the only way the caller learns the text,
 * since onSendClick carries none. Unlike the invitation view, sendEnabled lets the caller block
 * the button while the field stays editable.
 */
package customviews.compose.outing

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.pellafen.app.R

@Composable
fun OutingShareMessageView(
    initialMessage: String,
    onMessageChanged: (String) -> Unit,
    onSendClick: () -> Unit,
    sendEnabled: Boolean = true,
    modifier: Modifier = Modifier
) {
    // The state is seeded only on the first composition, so later changes to initialMessage do not
    // reset the field. A blank initialMessage leaves the placeholder visible.
    var messageText by remember { mutableStateOf(initialMessage) }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // onValueChange writes local state first, so the text on screen updates whatever the
        // caller does with onMessageChanged. The 10 dp clip is applied before the border, so the
        // background and the outline share one rounded shape. heightIn sets a 150 dp minimum
        // height and still lets the field grow. Focused and unfocused containers use one color, so
        // focusing changes no background.
        TextField(
            value = messageText,
            onValueChange = {
                messageText = it
                onMessageChanged(it)
            },
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .fillMaxWidth()
                .border(
                    width = 2.dp,
                    color = colorResource(id = R.color.pellafen_accent),
                    shape = RoundedCornerShape(10.dp)
                )
                .heightIn(min = 150.dp),
            textStyle = TextStyle(color = colorResource(id = R.color.pellafen_text)),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = colorResource(id = R.color.pellafen_background),
                unfocusedContainerColor = colorResource(id = R.color.pellafen_background)
            ),
            placeholder = {
                Text("Share your interest, experience, expertise, etc. with the organizer.")
            }
        )

        Spacer(modifier = Modifier.height(16.dp))

        // When sendEnabled is false, the button ignores taps and uses the disabled colors, which
        // are the enabled primary and white at 0.5 alpha, so it looks faded but keeps its hues.
        // sendEnabled defaults to true, so callers that omit it get a button that is always
        // active.
        Button(
            onClick = onSendClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = sendEnabled,
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(R.color.pellafen_primary),
                contentColor = colorResource(id = R.color.white),
                disabledContainerColor = colorResource(R.color.pellafen_primary).copy(alpha = 0.5f),
                disabledContentColor = colorResource(id = R.color.white).copy(alpha = 0.5f),
            ),
            shape = RoundedCornerShape(10.dp)
        ) {
            Text("Send Request")
        }
    }
}
