/*
 * Provides four shared composable lambdas: a Text label read from a string resource, two Material
 * 3 icons with literal content descriptions, and an IconButton. closeButtonLambda composes an
 * IconButton whose content is whatever navigationIconLambda holds at the moment the body runs, so
 * replacing that var changes this button's icon. Each body returns early right after
 * skipToGroupEnd rather than using an else branch; either way, nothing else runs on a skip.
 */
package app.compose.singletons

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.pellafen.app.R

object OutingCreatorMessageSingletons {
    var sendMessageButtonLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1700666163,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            // Returning here ends the lambda, so none of the trace or Text calls below run on a
            // skip. For example, changed = 2 takes this path and changed = 3 does not.
            return@composableLambdaInstance
        }

        if (isTraceInProgress()) {
            traceEventStart(
                1700666163,
                changed,
                -1,
                "com.pellafen.app.customviews.compose.member.ComposableSingletons\$OutingCreatorMessageScreenKt.lambda-1.<anonymous> (OutingCreatorMessageScreen.kt:100)"
            )
        }

        // Supplies only the string; default mask 131070 leaves every other Text argument to its
        // default.
        Text(
            stringResource(R.string.action_outing_send_message, composer, 0),
            null,
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composer,
            0,
            0,
            131070
        )

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } as Function2<Composer, Int, Unit>

    var navigationIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1982713548,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return@composableLambdaInstance
        }

        if (isTraceInProgress()) {
            traceEventStart(
                -1982713548,
                changed,
                -1,
                "com.pellafen.app.customviews.compose.member.ComposableSingletons\$OutingCreatorMessageScreenKt.lambda-2.<anonymous> (OutingCreatorMessageScreen.kt:94)"
            )
        }

        // Change mask 48 is 3 shifted left by 4, which sets the second argument's slot (bits 4 to
        // 6) to the static value, fitting the string literal. Default mask 12 sets bits 2 and 3,
        // so the third and fourth arguments (null and 0L) take Icon's defaults.
        Icon(n1.b_2.a(m1.a_2.a), "Navigation icon", null, 0L, composer, 48, 12)

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } as Function2<Composer, Int, Unit>

    var closeButtonLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1507341583,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return@composableLambdaInstance
        }

        if (isTraceInProgress()) {
            traceEventStart(
                -1507341583,
                changed,
                -1,
                "com.pellafen.app.customviews.compose.member.ComposableSingletons\$OutingCreatorMessageScreenKt.lambda-3.<anonymous> (OutingCreatorMessageScreen.kt:93)"
            )
        }

        // Remembers the empty click handler across recompositions
        composer.startReplaceableGroup(70835092)
        var onClick = composer.rememberedValue()
        // On the first composition rememberedValue returns Composer.Empty, so a new function is
        // created and stored in this slot. Later passes get the stored instance back, so
        // IconButton always receives the same onClick and can skip.
        if (onClick == Composer.Empty) {
            onClick = { }
            composer.updateRememberedValue(onClick)
        }
        val function = onClick as () -> Unit
        // Ends the group with key 70835092; the remembered slot lives inside that group, so this
        // call must pair with the start call above.
        composer.endReplaceableGroup()

        // Change mask 196614 is 0x30006. The 6 puts value 3 in the first argument's slot (bits 1
        // to 3), and 0x30000 puts 3 in the sixth argument's slot (bits 16 to 18), marking the
        // remembered handler and the singleton content as static. Default mask 30 sets bits 1 to
        // 4, so the second through fifth arguments take defaults.
        IconButton(
            function,
            null,
            false,
            null,
            null,
            navigationIconLambda,
            composer,
            196614,
            30
        )

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } as Function2<Composer, Int, Unit>

    var closeIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -2076465339,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return@composableLambdaInstance
        }

        if (isTraceInProgress()) {
            traceEventStart(
                -2076465339,
                changed,
                -1,
                "com.pellafen.app.customviews.compose.member.ComposableSingletons\$OutingCreatorMessageScreenKt.lambda-4.<anonymous> (OutingCreatorMessageScreen.kt:86)"
            )
        }

        // Uses the same masks as the navigation icon: 48 marks the literal description as static,
        // and 12 defaults the third and fourth arguments.
        Icon(n1.a_2.a(m1.a_2.a), "Fermer", null, 0L, composer, 48, 12)

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } as Function2<Composer, Int, Unit>
}
