/*
 * Builds four reusable content lambdas for showCreatorMessage: one fixed line of text for the
 * message field and three labels for its send, select-all and select-none buttons. Each public
 * field wraps one nested singleton object through a2.c_2.b, with a fixed integer key and the flag
 * false, and casts the result back to that object's own function type. Because they are object
 * fields, each wrapper is created once, when the object is first used, and every call shares it.
 * showCreatorMessage passes auxMessageContent to b1_2.a and the three button fields to its
 * p1.g_2.a calls.
 */
package customviews.compose.outing

import androidx.compose.foundation.layout.e_2
import b1.o0_2
import com.pellafen.app.R
import f2.i_2
import j3.h_2
import p1.d1_2
import s1.l_2
import s1.o_2

/**
 * Singletons for Compose features in OutingCreatorMessageView.
 */
object OutingCreatorMessageSingletons {

    /**
     * The key 2133902229 repeats the first argument that AuxMessageLambda passes to o_2.S, so
     * changing one without the other leaves them out of step.
     */
    val auxMessageContent: Function2<l_2, Int, Unit> =
        a2.c_2.b(2133902229, false, AuxMessageLambda) as Function2<l_2, Int, Unit>

    /**
     * Same wrapping as auxMessageContent, but with a three-argument type whose first parameter is
     * an o0_2. Key -1192437376 matches the one inside SendButtonLambda.
     */
    val sendButtonContent: Function3<o0_2, l_2, Int, Unit> =
        a2.c_2.b(-1192437376, false, SendButtonLambda) as Function3<o0_2, l_2, Int, Unit>

    /**
     * Key -1104441700 matches SelectAllLambda's call to o_2.S.
     */
    val selectAllContent: Function3<o0_2, l_2, Int, Unit> =
        a2.c_2.b(-1104441700, false, SelectAllLambda) as Function3<o0_2, l_2, Int, Unit>

    /**
     * Key -1746947643 matches SelectNoneLambda's call to o_2.S.
     */
    val selectNoneContent: Function3<o0_2, l_2, Int, Unit> =
        a2.c_2.b(-1746947643, false, SelectNoneLambda) as Function3<o0_2, l_2, Int, Unit>

    // region auxMessageLambda

    object AuxMessageLambda : Function2<l_2, Int, Unit> {
        // The body runs unless the low two bits of int equal exactly 2 and composable.q() returns
        // true, in which case only composable.w() is called. Example: int = 2 gives 2 and 3 = 2,
        // so q() decides. int = 0 or 3 never reaches q() and always draws.
        override fun invoke(composable: l_2, int: Int) {
            if ((int and 3) != 2 || !composable.q()) {
                // o_2.S and o_2.R are called only when o_2.J() returns true, and they bracket the
                // d1_2.a call. The string passed to o_2.S is a fixed descriptor.
                if (o_2.J()) {
                    o_2.S(
                        2133902229,
                        int,
                        -1,
                        "com.pellafen.app.customviews.compose.outing.ComposableSingletons\$OutingCreatorMessageViewKt.lambda-1.<anonymous> (OutingCreatorMessageView.kt:51)"
                    )
                }
                // Shows the literal "Message aux yeppers" rather than a text looked up through
                // R.string like the button labels. The trailing 6, 0, 131070 differ from the
                // buttons' 48, 0, 131068: 131070 is 131068 plus 2, and here the second argument is
                // null where the buttons pass a value.
                d1_2.a(
                    "Message aux yeppers",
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
                    composable,
                    6,
                    0,
                    131070
                )
                if (o_2.J()) {
                    o_2.R()
                }
            } else {
                composable.w()
            }
        }
    }

    // endregion auxMessageLambda

    // region sendButtonLambda

    object SendButtonLambda : Function3<o0_2, l_2, Int, Unit> {
        /**
         * Same rule on bits 0 and 4: the body is skipped only when int and 17 equals 16 and
         * composable.q() returns true. Example: int = 16 or 48 gives 16, so q() decides, while int
         * = 17 always draws. The scope argument is never read.
         */
        override fun invoke(scope: o0_2, composable: l_2, int: Int) {
            if ((int and 17) != 16 || !composable.q()) {
                if (o_2.J()) {
                    o_2.S(
                        -1192437376,
                        int,
                        -1,
                        "com.pellafen.app.customviews.compose.outing.ComposableSingletons\$OutingCreatorMessageViewKt.lambda-2.<anonymous> (OutingCreatorMessageView.kt:68)"
                    )
                }
                // The label comes from R.string.action_send_message_subscriptions through h_2.a.
                // The second argument wraps i_2.a_5 with 10f through e_2.h, where the two select
                // lambdas use 4f.
                d1_2.a(
                    h_2.a(R.string.action_send_message_subscriptions, composable, 0),
                    e_2.h(i_2.a_5, z3.h_2.p(10f)),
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
                    composable,
                    48,
                    0,
                    131068
                )
                if (o_2.J()) {
                    o_2.R()
                }
            } else {
                composable.w()
            }
        }
    }

    // endregion sendButtonLambda

    // region selectAllLambda

    object SelectAllLambda : Function3<o0_2, l_2, Int, Unit> {
        /**
         * Identical to SendButtonLambda except for its key, its descriptor and the
         * R.string.select_all label.
         */
        override fun invoke(scope: o0_2, composable: l_2, int: Int) {
            if ((int and 17) != 16 || !composable.q()) {
                if (o_2.J()) {
                    o_2.S(
                        -1104441700,
                        int,
                        -1,
                        "com.pellafen.app.customviews.compose.outing.ComposableSingletons\$OutingCreatorMessageViewKt.lambda-3.<anonymous> (OutingCreatorMessageView.kt:90)"
                    )
                }
                // Passes 4f to e_2.h instead of the send label's 10f.
                d1_2.a(
                    h_2.a(R.string.select_all, composable, 0),
                    e_2.h(i_2.a_5, z3.h_2.p(4f)),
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
                    composable,
                    48,
                    0,
                    131068
                )
                if (o_2.J()) {
                    o_2.R()
                }
            } else {
                composable.w()
            }
        }
    }

    // endregion selectAllLambda

    // region selectNoneLambda

    object SelectNoneLambda : Function3<o0_2, l_2, Int, Unit> {
        /**
         * Same structure again, with the R.string.select_none label.
         */
        override fun invoke(scope: o0_2, composable: l_2, int: Int) {
            if ((int and 17) != 16 || !composable.q()) {
                if (o_2.J()) {
                    o_2.S(
                        -1746947643,
                        int,
                        -1,
                        "com.pellafen.app.customviews.compose.outing.ComposableSingletons\$OutingCreatorMessageViewKt.lambda-4.<anonymous> (OutingCreatorMessageView.kt:104)"
                    )
                }
                // Uses the same 4f spacing and flags as SelectAllLambda, so the two row labels
                // match.
                d1_2.a(
                    h_2.a(R.string.select_none, composable, 0),
                    e_2.h(i_2.a_5, z3.h_2.p(4f)),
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
                    composable,
                    48,
                    0,
                    131068
                )
                if (o_2.J()) {
                    o_2.R()
                }
            } else {
                composable.w()
            }
        }
    }

    // endregion selectNoneLambda
}
