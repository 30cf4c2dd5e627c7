/*
 * Shows a bordered multi-line text field above a full-width button, so the user can write a
 * message and then confirm it. Each edit is stored in local Compose state and passed at once to
 * onMessageChanged, so the caller always has the latest text. The button's onSendClick carries no
 * text, so the caller must read its own copy when the button is pressed.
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.pellafen.app.R

@Composable
fun OutingInvitationMessageView(
    initialMessage: String,
    onMessageChanged: (String) -> Unit,
    onSendClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // remember uses initialMessage only on the first composition. If the caller later passes a
    // different initialMessage, the field keeps showing the user's text until this composable
    // leaves the composition.
    var messageText by remember { mutableStateOf(initialMessage) }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Local state is written before the callback, so the field redraws with the new text
        // whatever the caller does with onMessageChanged. The clip comes before the border, so the
        // filled background and the outline share the same 10 dp rounded shape. heightIn starts
        // the field at 150 dp and lets it grow with longer text. Focused and unfocused containers
        // use the same color, so focusing the field does not change its background.
        TextField(
            value = messageText,
            onValueChange = { newText ->
                messageText = newText
                onMessageChanged(newText)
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
                unfocusedContainerColor = colorResource(id = R.color.pellafen_background),
            ),
            placeholder = {
                Text(text = stringResource(R.string.hint_comment_or_message))
            }
        )

        Spacer(modifier = Modifier.height(16.dp))

        // This button has no enabled flag, so it can be pressed even when the field is empty, and
        // onSendClick runs no matter what the text is.
        Button(
            onClick = onSendClick,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(R.color.pellafen_primary),
                contentColor = colorResource(id = R.color.white)
            ),
            shape = RoundedCornerShape(10.dp)
        ) {
            Text("Confirm Selection")
        }
    }
}
