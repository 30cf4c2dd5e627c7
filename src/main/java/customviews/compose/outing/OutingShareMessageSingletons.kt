/*
 * Holds two reusable content lambdas. ShareInterestTextLambda draws a fixed French sentence and
 * takes no receiver scope, while SendOutingButtonLambda draws the
 * R.string.action_send_outing_friends label, passing 10f through e_2.h. Each public field wraps
 * its object through a2.c_2.b with the key that the object also passes to o_2.S, then casts the
 * result back to the object's function type. In shape, skip bits and trailing flags they match
 * AuxMessageLambda and SendButtonLambda, differing only in key, descriptor and text.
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
 * Singletons for Compose features in OutingShareMessageView.
 */
object OutingShareMessageSingletons {

    /**
     * Key -1066327283 matches ShareInterestTextLambda's call to o_2.S.
     */
    val shareInterestTextContent: Function2<l_2, Int, Unit> =
        a2.c_2.b(-1066327283, false, ShareInterestTextLambda) as Function2<l_2, Int, Unit>

    /**
     * Key 1479051768 matches SendOutingButtonLambda's call to o_2.S.
     */
    val sendOutingButtonContent: Function3<o0_2, l_2, Int, Unit> =
        a2.c_2.b(1479051768, false, SendOutingButtonLambda) as Function3<o0_2, l_2, Int, Unit>

    // region shareInterestLambda

    object ShareInterestTextLambda : Function2<l_2, Int, Unit> {
        override fun invoke(composable: l_2, int: Int) {
            // The body is skipped only when int and 3 equals 2 and composable.q() returns true.
            // int = 0 or 3 always draws.
            if ((int and 3) != 2 || !composable.q()) {
                if (o_2.J()) {
                    o_2.S(
                        -1066327283,
                        int,
                        -1,
                        "com.pellafen.app.customviews.compose.outing.ComposableSingletons\$OutingShareMessageViewKt.lambda-1.<anonymous> (OutingShareMessageView.kt:49)"
                    )
                }
                // The sentence is a literal, trailing space included, not a text looked up through
                // R.string. The 6 and 131070 flags go with the null second argument.
                d1_2.a(
                    "Cette sortie m'interesse , on y va ensemble ? ",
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

    // endregion shareInterestLambda

    // region sendOutingLambda

    object SendOutingButtonLambda : Function3<o0_2, l_2, Int, Unit> {
        override fun invoke(scope: o0_2, composable: l_2, int: Int) {
            // The body is skipped only when int and 17 equals 16 and composable.q() returns true.
            // The scope is never read.
            if ((int and 17) != 16 || !composable.q()) {
                if (o_2.J()) {
                    o_2.S(
                        1479051768,
                        int,
                        -1,
                        "com.pellafen.app.customviews.compose.outing.ComposableSingletons\$OutingShareMessageViewKt.lambda-2.<anonymous> (OutingShareMessageView.kt:65)"
                    )
                }
                // Same 10f spacing and 48, 0, 131068 flags as the other send-button labels.
                d1_2.a(
                    h_2.a(R.string.action_send_outing_friends, composable, 0),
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

    // endregion sendOutingLambda
}
