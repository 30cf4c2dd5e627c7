/*
 * Defines six composable lambdas for a share-outing screen as properties of one object. Each is
 * built by passing a fixed integer key, false and a body to c_2.b, then cast to a Function2 or
 * Function3 type. Every body follows one pattern: it tests the changed bits and composer.q() to
 * choose between calling composer.w() alone or emitting content. It brackets that content with
 * o_2.S and o_2.R whenever o_2.J() is true, and emits one text or icon call. navigationIconButton
 * reads navigationIcon from this object as its content; selectAllLabel and selectNoneLabel also
 * take an o0_2 argument and differ only in key, trace string and string resource.
 */
package app.compose.singletons

import a2.c_2

import b1.o0_2

import com.pellafen.app.R

import f2.i_2

import j3.h_2

import androidx.compose.foundation.layout.e_2

import p1.d1_2
import p1.t_2
import p1.u_2

import s1.l_2
import s1.o_2

/**
 * Composable lambdas of the share-outing screen, created once and reused across recompositions.
 */
@Suppress("UNCHECKED_CAST")
object ShareOutingComposables {

    /**
     * The integer passed first to c_2.b is repeated as the first argument of o_2.S below, so the
     * two must change together.
     */
    val sendOutingLabel = c_2.b(
        927112391,
        false,
        object : Function2<l_2, Int, Unit> {
            override fun invoke(composer: l_2, changed: Int) {
                // Only bits 0 and 1 of changed are tested; for example, changed = 6 gives 6 and 3
                // = 2, so if composer.q() is also true the body calls composer.w() and emits
                // nothing.
                if ((changed and 0x3) == 0x2 && composer.q()) {
                    composer.w()
                } else {
                    if (o_2.J()) {
                        // o_2.S and the o_2.R call after the content are both guarded by the same
                        // o_2.J() check, so they stay paired.
                        o_2.S(
                            927112391,
                            changed,
                            -1,
                            "com.pellafen.app.customviews.compose.member.ComposableSingletons\$ShareOutingScreenKt.lambda-1.<anonymous> (ShareOutingScreen.kt:82)",
                        )
                    }
                    // The text comes from the action_outing_send_outing resource looked up through
                    // h_2.a with this composer; the second argument is null and the last mask is
                    // 0x1FFFE.
                    d1_2.a(
                        h_2.a(R.string.action_outing_send_outing, composer, 0x0),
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
                        0x0,
                        0x0,
                        0x1FFFE,
                    )
                    if (o_2.J()) {
                        o_2.R()
                    }
                }
            }
        }
    ) as Function2<l_2, Int, Unit>

    /**
     * Written as a plain lambda rather than an anonymous object, but it follows the same skip,
     * trace and emit steps.
     */
    val navigationIcon = c_2.b(
        1306931110,
        false,
        { composer: l_2, i: Int ->
            if ((i and 0x3) == 0x2 && composer.q()) {
                composer.w()
                // Returning from the lambda here also skips the o_2.J() trace calls, so o_2.S is
                // never left without its o_2.R.
                return@b
            }
            if (o_2.J()) {
                o_2.S(
                    1306931110,
                    i,
                    -1,
                    "com.pellafen.app.customviews.compose.member.ComposableSingletons\$ShareOutingScreenKt.lambda-2.<anonymous> (ShareOutingScreen.kt:76)",
                )
            }
            // Emits one icon with the literal content description "Navigation icon"; the 0x30 and
            // 0xC integers are passed unchanged to u_2.b.
            u_2.b(
                n1.b_2.a(m1.a_2.a),
                "Navigation icon",
                null,
                0L,
                composer,
                0x30,
                0xC,
            )
            if (o_2.J()) {
                o_2.R()
            }
        }
    ) as Function2<l_2, Int, Unit>

    /**
     * Wraps navigationIcon in a t_2.a call whose first argument is a click handler kept in the
     * composer.
     */
    val navigationIconButton = c_2.b(
        1211097929,
        false,
        object : Function2<l_2, Int, Unit> {
            override fun invoke(composer: l_2, changed: Int) {
                if ((changed and 0x3) == 0x2 && composer.q()) {
                    composer.w()
                } else {
                    if (o_2.J()) {
                        o_2.S(
                            1211097929,
                            changed,
                            -1,
                            "com.pellafen.app.customviews.compose.member.ComposableSingletons\$ShareOutingScreenKt.lambda-3.<anonymous> (ShareOutingScreen.kt:75)",
                        )
                    }
                    // Remembered click handler, created only on first composition
                    composer.startReplaceableGroup(-861069704)
                    // composer.f() returns whatever is stored at this slot, which on later runs is
                    // the handler stored below.
                    var tmp: Any? = composer.f()
                    // A fresh handler is built and stored only when the slot value equals
                    // l_2.a.a(); otherwise the stored handler is reused.
                    if (tmp == l_2.a.a()) {
                        val tmp2: Function0<Unit> = { onClickNoOp() }
                        tmp = tmp2
                        // Storing with composer.E makes the next run take the reuse branch instead
                        // of allocating a new lambda.
                        composer.E(tmp)
                    }
                    // If the slot held anything other than a function of no arguments, this cast
                    // would throw ClassCastException.
                    tmp as (() -> Unit)
                    // This closes the startReplaceableGroup(-861069704) call above. Keep the lookup
                    // and store between the two.
                    composer.endReplaceableGroup()
                    // navigationIcon is read from the object when this body runs, not when the
                    // property is initialized.
                    t_2.a(
                        tmp,
                        null,
                        false,
                        null,
                        null,
                        ShareOutingComposables.navigationIcon,
                        composer,
                        196614,
                        30,
                    )
                    if (o_2.J()) {
                        o_2.R()
                    }
                }
            }

            private fun onClickNoOp() {
            }
        }
    ) as Function2<l_2, Int, Unit>

    /**
     * Same steps as navigationIcon, but it emits the icon from n1.a_2 with the literal content
     * description "Fermer".
     */
    val closeIcon = c_2.b(
        1032777845,
        false,
        object : Function2<l_2, Int, Unit> {
            override fun invoke(composer: l_2, changed: Int) {
                if ((changed and 0x3) == 0x2 && composer.q()) {
                    composer.w()
                } else {
                    if (o_2.J()) {
                        o_2.S(
                            1032777845,
                            changed,
                            -1,
                            "com.pellafen.app.customviews.compose.member.ComposableSingletons\$ShareOutingScreenKt.lambda-4.<anonymous> (ShareOutingScreen.kt:68)",
                        )
                    }
                    u_2.b(
                        n1.a_2.a(m1.a_2.a),
                        "Fermer",
                        null,
                        0L,
                        composer,
                        0x30,
                        0xC,
                    )
                    if (o_2.J()) {
                        o_2.R()
                    }
                }
            }
        }
    ) as Function2<l_2, Int, Unit>

    /**
     * The o0_2 argument is not used in the body, so changing the row receiver does not change what
     * is emitted.
     */
    val selectAllLabel = c_2.b(
        -2129609215,
        false,
        { rowScope: o0_2, composer: l_2, i: Int ->
            if ((i and 0x11) == 0x10 && composer.q()) {
                // This mask is 0x11 because the changed bits shift with the extra argument; for
                // example, i = 0x12 gives 0x12 and 0x11 = 0x10, so the body is skipped if
                // composer.q() is true, while i = 0x13 gives 0x11 and emits.
                composer.w()
                return@b
            }
            if (o_2.J()) {
                o_2.S(
                    -2129609215,
                    i,
                    -1,
                    "com.pellafen.app.customviews.compose.member.ComposableSingletons\$ShareOutingScreenKt.lambda-5.<anonymous> (ShareOutingScreen.kt:147)",
                )
            }
            // Unlike sendOutingLabel, this call passes e_2.h(i_2.a_5, z3.h_2.p(4)) as the second
            // argument, with 0x30 instead of 0x0 and a last mask of 0x1FFFC, which clears bit 1 of
            // 0x1FFFE.
            d1_2.a(
                h_2.a(R.string.select_all, composer, 0x0),
                e_2.h(i_2.a_5, z3.h_2.p(4)),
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
                0x30,
                0x0,
                0x1FFFC,
            )
            if (o_2.J()) {
                o_2.R()
            }
        }
    ) as Function3<o0_2, l_2, Int, Unit>

    /**
     * Mirrors selectAllLabel step for step; only the key, the trace string and the select_none
     * resource differ.
     */
    val selectNoneLabel = c_2.b(
        -809278472,
        false,
        { rowScope: o0_2, composer: l_2, i: Int ->
            if ((i and 0x11) == 0x10 && composer.q()) {
                composer.w()
                return@b
            }
            if (o_2.J()) {
                o_2.S(
                    -809278472,
                    i,
                    -1,
                    "com.pellafen.app.customviews.compose.member.ComposableSingletons\$ShareOutingScreenKt.lambda-6.<anonymous> (ShareOutingScreen.kt:163)",
                )
            }
            d1_2.a(
                h_2.a(R.string.select_none, composer, 0x0),
                e_2.h(i_2.a_5, z3.h_2.p(4)),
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
                0x30,
                0x0,
                0x1FFFC,
            )
            if (o_2.J()) {
                o_2.R()
            }
        }
    ) as Function3<o0_2, l_2, Int, Unit>
}
