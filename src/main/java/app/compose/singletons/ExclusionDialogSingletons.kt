/*
 * Holds five composable lambdas. Each one renders a single Material 3 Text whose string comes from
 * a string resource, for use as button content or as a plain text slot. Four of them take a
 * RowScope receiver to match button content slots, while reasonExclusionTextLambda takes only the
 * composer and change mask. Each lambda is built once, when the object is first used, so a caller
 * that passes the same field gets the same instance on every composition. Every body runs in one
 * order: decide whether to skip, start a trace section, emit Text, then end the trace section.
 */
package app.compose.singletons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.pellafen.app.R

object ExclusionDialogSingletons {
    /**
     * The integer is this lambda's group key, and it is passed again to traceEventStart so trace
     * events line up with the group; false is the tracked flag given to composableLambdaInstance.
     */
    var viewProfileButtonLambda: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1878651851,
        false
    ) { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            // This branch is reached only when changed masked with 0x11 equals 16 (bit 0 clear and
            // bit 4 set) and the composer reports that it may skip. For example, changed = 16
            // gives 16 and skips, while changed = 17 gives 17 and recomposes. Skipping leaves the
            // Text emitted last time in place.
            composer.skipToGroupEnd()
        } else {
            // The trace calls run only while a trace is being recorded; the key, the change mask
            // and the label string identify this block in the trace output.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1878651851,
                    changed,
                    -1,
                    "com.pellafen.app.customviews.compose.member.ComposableSingletons\$ExclusionDialogViewKt.lambda-1.<anonymous> (ExclusionDialogView.kt:94)"
                )
            }
            // Only the text is supplied. The default mask 131070 is 0x1FFFE, with bits 1 to 16
            // set, so Text uses its own defaults for every later argument and the null, 0L, 0 and
            // false values written here are replaced. The change mask 0 gives no stability
            // information for any argument.
            Text(
                stringResource(R.string.view_profil, composer, 0),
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
            // Closes the section opened by traceEventStart above, under the same isTraceInProgress
            // check.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Follows the same structure as viewProfileButtonLambda, with its own group key and the unban
     * string.
     */
    var unbanButtonLambda: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        494629306,
        false
    ) { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    494629306,
                    changed,
                    -1,
                    "com.pellafen.app.customviews.compose.member.ComposableSingletons\$ExclusionDialogViewKt.lambda-2.<anonymous> (ExclusionDialogView.kt:103)"
                )
            }
            Text(
                stringResource(R.string.unban, composer, 0),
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
        }
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Differs from the other labels only in supplying a text color in the Text call below.
     */
    var exclusionButtonLambda: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        368228657,
        false
    ) { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    368228657,
                    changed,
                    -1,
                    "com.pellafen.app.customviews.compose.member.ComposableSingletons\$ExclusionDialogViewKt.lambda-3.<anonymous> (ExclusionDialogView.kt:112)"
                )
            }
            // Here the third argument is supplied. Default mask 131066 is 131070 minus 4, which
            // clears bit 2, so the color from Color.Companion.d() is used instead of a default.
            // Change mask 384 is 3 shifted left by 7, which puts value 3 in the color argument's
            // three-bit slot (bits 7 to 9); Compose uses that value to mark an argument as static.
            Text(
                stringResource(R.string.exclusion, composer, 0),
                null,
                Color.Companion.d(),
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
                384,
                0,
                131066
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Has no RowScope receiver, so it fits slots typed as plain composable content, and its skip
     * test masks with 3 instead of 0x11.
     */
    var reasonExclusionTextLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        507515852,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && composer.skipping) {
            // Taken when changed masked with 3 equals 2 (bit 0 clear, bit 1 set) and the composer
            // may skip. For example, changed = 2 skips, while changed = 3 or 0 recomposes.
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    507515852,
                    changed,
                    -1,
                    "com.pellafen.app.customviews.compose.member.ComposableSingletons\$ExclusionDialogViewKt.lambda-4.<anonymous> (ExclusionDialogView.kt:123)"
                )
            }
            Text(
                stringResource(R.string.reason_exclusion, composer, 0),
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
        }
    } as Function2<Composer, Int, Unit>

    /**
     * Same pattern as the other RowScope labels, using the confirm string and its own group key.
     */
    var confirmButtonLambda: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1215627466,
        false
    ) { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1215627466,
                    changed,
                    -1,
                    "com.pellafen.app.customviews.compose.member.ComposableSingletons\$ExclusionDialogViewKt.lambda-5.<anonymous> (ExclusionDialogView.kt:153)"
                )
            }
            Text(
                stringResource(R.string.confirm, composer, 0),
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
        }
    } as Function3<RowScope, Composer, Int, Unit>
}
