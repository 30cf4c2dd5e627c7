/*
 * Draws a full-width column with a bordered multi-line text field, a send button and a row of two
 * equal select-all and select-none buttons. The field keeps its own text state and reports each
 * edit upward through onMessageChanged, while selection lives with the caller: it passes
 * isYeppersSelected back in, which gates the send button, and receives the two selection clicks.
 * onSendClick gets no text, so the caller sends what onMessageChanged last gave it.
 */
package customviews.compose.outing

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.pellafen.app.R

/**
 * The source form of the view that OutingCreatorMessageView.kt holds compiled (as showCreatorMessage): the
 * creator's message to the yeppers, a send button, and buttons to select all or no yeppers.
 */
@Composable
fun OutingCreatorMessageView(
    initialMessage: String,
    isYeppersSelected: Boolean,
    onMessageChanged: (String) -> Unit,
    onSendClick: () -> Unit,
    onSelectAll: () -> Unit,
    onDeselectAll: () -> Unit,
    modifier: Modifier = Modifier
) {
    // remember without a key reads initialMessage only on first composition; a later, different
    // initialMessage does not replace what is already in the field.
    var messageText by remember { mutableStateOf(initialMessage) }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Local state is updated before the callback, so the field redraws with the typed text
        // even if the caller ignores onMessageChanged; the clip and the border share the same 10
        // dp rounding so the background stays inside the outline, and heightIn sets only a 150 dp
        // minimum so the field grows with longer text.
        TextField(
            value = messageText,
            onValueChange = {
                messageText = it
                onMessageChanged(it)
            },
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .fillMaxWidth()
                .border(2.dp, colorResource(id = R.color.pellafen_accent), RoundedCornerShape(10.dp))
                .heightIn(min = 150.dp),
            textStyle = TextStyle(color = colorResource(id = R.color.pellafen_text)),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = colorResource(id = R.color.pellafen_background),
                unfocusedContainerColor = colorResource(id = R.color.pellafen_background)
            ),
            placeholder = { Text("Message aux yeppers") }
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The send button is disabled while isYeppersSelected is false, and its disabled colours
        // are the enabled ones at half alpha.
        Button(
            onClick = onSendClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = isYeppersSelected,
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(R.color.pellafen_primary),
                contentColor = colorResource(id = R.color.white),
                disabledContainerColor = colorResource(R.color.pellafen_primary).copy(alpha = 0.5f),
                disabledContentColor = colorResource(id = R.color.white).copy(alpha = 0.5f),
            ),
            shape = RoundedCornerShape(10.dp)
        ) {
            Text(stringResource(R.string.action_send_message_subscriptions))
        }

        // Both buttons take weight 1f, so each gets half the row, and the 4 dp end and start
        // paddings leave an 8 dp gap between them.
        Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
            Button(
                onClick = onSelectAll,
                modifier = Modifier.weight(1f).padding(end = 4.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = colorResource(R.color.pellafen_text))
            ) {
                Text(stringResource(R.string.select_all))
            }
            Button(
                onClick = onDeselectAll,
                modifier = Modifier.weight(1f).padding(start = 4.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = colorResource(R.color.pellafen_text))
            ) {
                Text(stringResource(R.string.select_none))
            }
        }
    }
}
