/*
 * Supplies six shared composable lambdas: a send label, a navigation icon, an IconButton that
 * wraps that icon, a close icon, and select-all and select-none labels for RowScope content slots.
 * shareDismissButtonLambda reads shareNavigationIconLambda each time it composes, so assigning
 * that var changes the dismiss button's icon. The two selection labels also pass the result of
 * e_2.h(Modifier, 4.dp) as Text's second argument, unlike the other labels. Each lambda is built
 * once on first access to the object and is then shared by every caller.
 */
package app.compose.singletons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.e_2
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pellafen.app.R

object ShareInvitationSingletons {

    /**
     * A Text label for the send string; its skip test, trace calls and default mask 131070 match
     * the other label lambdas.
     */
    var sendOutingButtonLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1534653162,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return@composableLambdaInstance
        }

        if (isTraceInProgress()) {
            traceEventStart(
                -1534653162,
                changed,
                -1,
                "com.pellafen.app.customviews.compose.member.ComposableSingletons\$ShareInvitationScreenKt.lambda-1.<anonymous> (ShareInvitationScreen.kt:79)"
            )
        }

        Text(
            stringResource(R.string.action_outing_send_outing, composer, 0),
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

    var shareNavigationIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -879409611,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return@composableLambdaInstance
        }

        if (isTraceInProgress()) {
            traceEventStart(
                -879409611,
                changed,
                -1,
                "com.pellafen.app.customviews.compose.member.ComposableSingletons\$ShareInvitationScreenKt.lambda-2.<anonymous> (ShareInvitationScreen.kt:73)"
            )
        }

        // Change mask 48 gives the literal description, the second argument, the static value 3.
        // Default mask 12 lets the third and fourth arguments fall back to Icon's defaults.
        Icon(
            n1.b_2.a(m1.a_2.a),
            "Navigation icon",
            null,
            0L,
            composer,
            48,
            12
        )

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } as Function2<Composer, Int, Unit>

    var shareDismissButtonLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        997488408,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return@composableLambdaInstance
        }

        if (isTraceInProgress()) {
            traceEventStart(
                997488408,
                changed,
                -1,
                "com.pellafen.app.customviews.compose.member.ComposableSingletons\$ShareInvitationScreenKt.lambda-3.<anonymous> (ShareInvitationScreen.kt:72)"
            )
        }

        // Remembers the empty click handler across recompositions
        composer.startReplaceableGroup(1364593683)
        // The first pass finds Composer.Empty and stores a new function under group key
        // 1364593683; every later pass reads back that same instance, so IconButton's onClick
        // stays equal across recompositions.
        var onClick = composer.rememberedValue()
        if (onClick == Composer.Empty) {
            onClick = { }
            composer.updateRememberedValue(onClick)
        }
        val function = onClick as () -> Unit
        // Must pair with startReplaceableGroup above, because the remembered slot belongs to that
        // group.
        composer.endReplaceableGroup()

        // Change mask 196614 (0x30006) marks the first argument (slot bits 1 to 3) and the sixth
        // argument (slot bits 16 to 18) with value 3, the static flag. Default mask 30 defaults
        // the second through fifth arguments.
        IconButton(
            function,
            null,
            false,
            null,
            null,
            shareNavigationIconLambda,
            composer,
            196614,
            30
        )

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } as Function2<Composer, Int, Unit>

    var shareCloseIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        928190788,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return@composableLambdaInstance
        }

        if (isTraceInProgress()) {
            traceEventStart(
                928190788,
                changed,
                -1,
                "com.pellafen.app.customviews.compose.member.ComposableSingletons\$ShareInvitationScreenKt.lambda-4.<anonymous> (ShareInvitationScreen.kt:65)"
            )
        }

        // Same masks as the navigation icon; only the icon expression and the "Fermer" description
        // differ.
        Icon(
            n1.a_2.a(m1.a_2.a),
            "Fermer",
            null,
            0L,
            composer,
            48,
            12
        )

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } as Function2<Composer, Int, Unit>

    var selectAllButtonLambda: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        2066240305,
        false
    ) { quickSelectButton: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            // Skips when changed masked with 0x11 is 16 and the composer allows it; for example,
            // changed = 16 skips and changed = 17 recomposes.
            composer.skipToGroupEnd()
            return@composableLambdaInstance
        }

        if (isTraceInProgress()) {
            traceEventStart(
                2066240305,
                changed,
                -1,
                "com.pellafen.app.customviews.compose.member.ComposableSingletons\$ShareInvitationScreenKt.lambda-5.<anonymous> (ShareInvitationScreen.kt:124)"
            )
        }

        // Default mask 131068 is 131070 minus 2, which clears bit 1, so the modifier built from
        // 4.dp is used. Change mask 48 puts value 3 in that modifier's slot (bits 4 to 6), marking
        // it static. All arguments from the third onward take defaults.
        Text(
            stringResource(R.string.select_all, composer, 0),
            e_2.h(Modifier, 4.dp),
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
            48,
            0,
            131068
        )

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>

    var selectNoneButtonLambda: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1134110120,
        false
    ) { quickSelectButton: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return@composableLambdaInstance
        }

        if (isTraceInProgress()) {
            traceEventStart(
                1134110120,
                changed,
                -1,
                "com.pellafen.app.customviews.compose.member.ComposableSingletons\$ShareInvitationScreenKt.lambda-6.<anonymous> (ShareInvitationScreen.kt:141)"
            )
        }

        // Uses the same masks as the select-all label: 48 marks the modifier as static, and 131068
        // means only the text and modifier are supplied.
        Text(
            stringResource(R.string.select_none, composer, 0),
            e_2.h(Modifier, 4.dp),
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
            48,
            0,
            131068
        )

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>
}
