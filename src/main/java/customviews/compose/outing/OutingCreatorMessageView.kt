/*
 * Draws the creator's message panel: a bordered text field whose text is kept in state held by
 * restartComposer, a send button, and a row holding select-all and select-none buttons. The
 * caller's changed flags are widened into dirty, with two bits for each argument at positions 1,
 * 4, 7, 10, 13, 16 and 19. When the lower bit of every pair is set, bit 0 is clear and
 * restartComposer.q() returns true, the body is skipped. Otherwise it emits a column whose
 * children come in order: field, 16f spacer, send button, 8f spacer, and the row. It ends by
 * giving restartComposer.t() a lambda that calls showCreatorMessage again with the same arguments.
 */
package customviews.compose.outing

import b1.h_2
import b1.m0_2
import b1.o0_2
import b1.r0_2
import com.pellafen.app.R
import e3.g_2
import f2.i_2
import m2.u1_2
import n3.p0_2
import p1.a1_2
import p1.b1_2
import p1.e_2
import s1.d3_2
import s1.f2_2
import s1.j_2
import s1.l_2
import s1.o_2
import s1.q1_2
import s1.s3_2

/**
 * A message view for outing creators: a text field to write a message to the yeppers,
 * a send button and buttons to select all or no yeppers.
 *
 * @param initialMessage The initial message text
 * @param isYeppersSelected Whether the send button is enabled
 * @param onMessageChanged Callback when the message text changes
 * @param onSendClick Callback when the send button is clicked
 * @param onSelectAll Callback when "select all" is clicked
 * @param onDeselectAll Callback when "select none" is clicked
 * @param modifier Modifier for the view, replaced by the default one when bit 0x40 of [default] is set
 * @param composer Composer the view is emitted into
 * @param changed Change flags of the arguments
 * @param default Flags of the arguments left at their default value
 */
public fun showCreatorMessage(
    initialMessage: String,
    isYeppersSelected: Boolean,
    onMessageChanged: (String) -> Unit,
    onSendClick: () -> Unit,
    onSelectAll: () -> Unit,
    onDeselectAll: () -> Unit,
    modifier: i_2?,
    composer: l_2,
    changed: Int,
    default: Int,
) {
    // For each argument whose pair in changed is zero, dirty gains the higher bit when the
    // composer check returns true and the lower bit otherwise. A default-flagged argument gets
    // both bits. Example for initialMessage: M returning false gives 2, true gives 4, and default
    // bit 1 gives 6.
    var dirty = changed
    val restartComposer = composer.o(-646130266)
    if ((default and 1) != 0) {
        dirty = changed or 6
    } else if ((changed and 6) == 0) {
        dirty = (if (restartComposer.M(initialMessage)) 4 else 2) or changed
    }
    // isYeppersSelected is checked with restartComposer.c instead of M, and its pair sits at 0x30
    // (16 or 32).
    if ((default and 2) != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.c(isYeppersSelected)) 32 else 16)
    }
    if ((default and 4) != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        // The callbacks are checked with restartComposer.k, at pairs 0x180, 0xc00, 0x6000 and
        // 0x30000 respectively.
        dirty = dirty or (if (restartComposer.k(onMessageChanged)) 256 else 128)
    }
    if ((default and 8) != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (restartComposer.k(onSendClick)) 2048 else 1024)
    }
    if ((default and 0x10) != 0) {
        dirty = dirty or 0x6000
    } else if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (restartComposer.k(onSelectAll)) 16384 else 8192)
    }
    if ((default and 0x20) != 0) {
        dirty = dirty or 0x30000
    } else if ((changed and 0x30000) == 0) {
        dirty = dirty or (if (restartComposer.k(onDeselectAll)) 131072 else 65536)
    }
    // When bit 0x40 of default is set, the modifier pair 0x180000 gets both bits and
    // currentModifier becomes i_2.a_5, but only once the body runs. A skipped call keeps the
    // passed modifier.
    val modifierDefault = default and 0x40
    var currentModifier = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0x180000
    } else if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (restartComposer.M(modifier)) 1048576 else 524288)
    }
    // 0x92493 keeps bit 0 plus the lower bit of each of the seven pairs, and 599186 is that mask
    // without bit 0. Example: all seven checks false gives dirty = 2+16+128+1024+8192+65536+524288
    // = 599186, so q() decides. If M(initialMessage) is true, that pair holds 4, the masked value
    // is 599184 and the body runs. Default pairs have both bits set, so they still match.
    if ((dirty and 0x92493) == 599186 && restartComposer.q()) {
        restartComposer.w()
    } else {
        if (modifierDefault != 0) {
            currentModifier = i_2.a_5
        }
        if (o_2.J()) {
            o_2.S(
                -646130266,
                dirty,
                -1,
                "com.pellafen.app.customviews.compose.outing.OutingCreatorMessageView (OutingCreatorMessageView.kt:27)"
            )
        }

        // Message state, created once and kept across recompositions
        restartComposer.N(-944686192)
        // The slot is compared with l_2.a.a(), and only on a match is new state built from
        // initialMessage and stored with E. Later calls with a different initialMessage therefore
        // keep showing the stored text, not the new argument.
        var stateSlot = restartComposer.f()
        val composerCompanion = l_2.a
        if (stateSlot == composerCompanion.a()) {
            stateSlot = d3_2.f(initialMessage, null, 2, null)
            restartComposer.E(stateSlot)
        }
        val messageState = stateSlot as q1_2<String>
        restartComposer.D()

        // Column node
        val columnModifier = androidx.compose.foundation.layout.f_2.g(currentModifier, 0.0f, 1, null)
        val alignmentCompanion = f2.c_2.a
        val horizontalAlignment = alignmentCompanion.f()
        val arrangement = b1.b_2.a
        // The column policy comes from arrangement.f() and alignmentCompanion.f(). The row further
        // down uses arrangement.d() and alignmentCompanion.k().
        val columnPolicy = h_2.a(arrangement.f(), horizontalAlignment, restartComposer, 48)
        val columnKeyHash = j_2.a(restartComposer, 0)
        val columnLocals = restartComposer.A()
        val columnMaterialized = f2.h_2.e(restartComposer, columnModifier)
        val nodeCompanion = g_2.n
        val columnFactory = nodeCompanion.a()
        // j_2.c() runs only when restartComposer.r() returns null, and p() follows in either case.
        // The row repeats this whole sequence.
        if (restartComposer.r() == null) {
            j_2.c()
        }
        restartComposer.p()
        // When restartComposer.l() returns true the node comes from columnFactory through u.
        // Otherwise only C() is called.
        if (restartComposer.l()) {
            restartComposer.u(columnFactory)
        } else {
            restartComposer.C()
        }
        val columnUpdater = s3_2.a(restartComposer)
        // Policy, locals and, after the hash step, the materialized modifier are each applied with
        // s3_2.b against nodeCompanion getters c, e and d.
        s3_2.b(columnUpdater, columnPolicy, nodeCompanion.c())
        s3_2.b(columnUpdater, columnLocals, nodeCompanion.e())
        val columnSetHash = nodeCompanion.b()
        // The key hash is written through E and v only when columnUpdater.l() returns true or f()
        // differs from columnKeyHash, so an unchanged hash is not written again.
        if (columnUpdater.l() || columnUpdater.f() != columnKeyHash) {
            columnUpdater.E(columnKeyHash)
            columnUpdater.v(columnKeyHash, columnSetHash)
        }
        s3_2.b(columnUpdater, columnMaterialized, nodeCompanion.d())

        // One shape from e1.g_2.c with 10f is shared by the field, its border and all three
        // buttons, so changing it changes all their corners together.
        val roundedShape = e1.g_2.c(z3.h_2.p(10f))
        // Only the first argument is set, the pellafen_text color. 16777214 is 0xFFFFFE, every bit
        // except bit 0, matching that every later argument is left at its placeholder.
        val textStyle = p0_2(
            j3.b_2.a(R.color.pellafen_text, restartComposer, 0), 0L, null, null, null, null, null, 0L, null, null,
            null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777214, null
        )
        // The value is read here, before the field is built, so the field shows messageState.value
        // as of this pass.
        val currentMessage = messageState.value
        val modifierCompanion = i_2.a_5

        // Message input field
        val textFieldModifier = androidx.compose.foundation.layout.f_2.j(
            w0.g_2.f(
                androidx.compose.foundation.layout.f_2.g(
                    j2.f_2.a(modifierCompanion, roundedShape), // Rounded corners
                    0.0f,
                    1,
                    null
                ),
                z3.h_2.p(2f),
                j3.b_2.a(R.color.pellafen_accent, restartComposer, 0),
                roundedShape
            ),
            z3.h_2.p(150f),
            0.0f,
            2,
            null
        )
        // The modifier above wraps i_2.a_5, from the inside out, in the rounded shape, f_2.g, a 2f
        // pellafen_accent border of the same shape through w0.g_2.f, then f_2.j with 150f. The
        // colors then pass pellafen_background as the fifth and sixth arguments of
        // textFieldDefaults.d and leave every other color at 0L.
        val textFieldDefaults = a1_2.a
        val backgroundColor = j3.b_2.a(R.color.pellafen_background, restartComposer, 0)
        val textFieldColors = textFieldDefaults.d(0L, 0L, 0L, 0L, j3.b_2.a(R.color.pellafen_background, restartComposer, 0), backgroundColor, 0L, 0L, 0L, 0L, null, 0L,
                    0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                    0L, 0L, 0L, 0L, 0L, 0L, restartComposer, 0, 0, 0, 0, 3072, 2147483599, 4095)

        // Text change callback, recreated only when onMessageChanged changes
        restartComposer.N(2120363093)
        // The test holds only when onMessageChanged's pair equals 256, as when k(onMessageChanged)
        // returned true. A default pair gives 384 and a false check gives 128, so the stored
        // lambda is reused. Without this test the stored lambda would keep calling the first
        // onMessageChanged it captured.
        val onMessageChangedChanged = (dirty and 0x380) == 256
        var callbackSlot = restartComposer.f()
        if (onMessageChangedChanged || callbackSlot == composerCompanion.a()) {
            // Writes messageState first, so the next pass shows the new text, then forwards the
            // same string to onMessageChanged.
            callbackSlot = { newMessage: String ->
                messageState.value = newMessage
                onMessageChanged(newMessage)
            }
            restartComposer.E(callbackSlot)
        }
        val onValueChange = callbackSlot as (String) -> Unit
        restartComposer.D()

        // auxMessageContent goes in the eighth argument, the only content lambda passed to b1_2.a.
        // onValueChange is the stored lambda, so the same instance is passed until
        // onMessageChanged changes.
        b1_2.a(
            currentMessage, onValueChange, textFieldModifier, false, false, textStyle, null,
            OutingCreatorMessageSingletons.auxMessageContent, null, null, null, null, null, false, null,
            null, null, false, 0, 0, null, null, textFieldColors, restartComposer, 12582912, 0, 0, 4194136
        )

        // The spacer before the send button uses f_2.h with 16f, and the one before the row uses
        // 8f.
        r0_2.a(androidx.compose.foundation.layout.f_2.h(modifierCompanion, z3.h_2.p(16f)), restartComposer, 6)

        // Send button
        val sendModifier = androidx.compose.foundation.layout.f_2.g(modifierCompanion, 0.0f, 1, null)
        val buttonDefaults = e_2.a
        val primaryColor = j3.b_2.a(R.color.pellafen_primary, restartComposer, 0)
        val whiteColor = j3.b_2.a(R.color.white, restartComposer, 0)
        // The disabled colors are the pellafen_primary and white resources read again and passed
        // through u1_2.l with 0.5f.
        val disabledPrimaryColor =
            u1_2.l(j3.b_2.a(R.color.pellafen_primary, restartComposer, 0), 0.5f, 0.0f, 0.0f, 0.0f, 14, null)
        val disabledWhiteColor =
            u1_2.l(j3.b_2.a(R.color.white, restartComposer, 0), 0.5f, 0.0f, 0.0f, 0.0f, 14, null)
        val buttonDefaultsStable = e_2.o
        // isYeppersSelected is the third argument here, while both select buttons pass false.
        // (dirty shr 9) and 0xe moves onSendClick's pair from 0xc00 down to 0x6, and (dirty shl 3)
        // and 0x380 moves isYeppersSelected's from 0x30 up to 0x180. Example: an onSendClick pair
        // of 0x800 becomes 4.
        p1.g_2.a(
            onSendClick, sendModifier, isYeppersSelected, roundedShape,
            buttonDefaults.b(
                primaryColor, whiteColor, disabledPrimaryColor, disabledWhiteColor, restartComposer,
                buttonDefaultsStable shl 12, 0
            ),
            null, null, null, null, OutingCreatorMessageSingletons.sendButtonContent, restartComposer,
            ((dirty shr 9) and 0xe) or 0x30000030 or ((dirty shl 3) and 0x380), 480
        )

        r0_2.a(androidx.compose.foundation.layout.f_2.h(modifierCompanion, z3.h_2.p(8f)), restartComposer, 6)

        // Row node
        val rowModifier = androidx.compose.foundation.layout.f_2.g(modifierCompanion, 0.0f, 1, null)
        // The row repeats the column's node sequence, with its own policy from arrangement.d() and
        // alignmentCompanion.k().
        val rowPolicy = m0_2.b(arrangement.d(), alignmentCompanion.k(), restartComposer, 6)
        val rowKeyHash = j_2.a(restartComposer, 0)
        val rowLocals = restartComposer.A()
        val rowMaterialized = f2.h_2.e(restartComposer, rowModifier)
        val rowFactory = nodeCompanion.a()
        if (restartComposer.r() == null) {
            j_2.c()
        }
        restartComposer.p()
        if (restartComposer.l()) {
            restartComposer.u(rowFactory)
        } else {
            restartComposer.C()
        }
        val rowUpdater = s3_2.a(restartComposer)
        s3_2.b(rowUpdater, rowPolicy, nodeCompanion.c())
        s3_2.b(rowUpdater, rowLocals, nodeCompanion.e())
        val rowSetHash = nodeCompanion.b()
        if (rowUpdater.l() || rowUpdater.f() != rowKeyHash) {
            rowUpdater.E(rowKeyHash)
            rowUpdater.v(rowKeyHash, rowSetHash)
        }
        s3_2.b(rowUpdater, rowMaterialized, nodeCompanion.d())

        val rowScope = b1.p0_2.a
        // buttonSpacing lands on opposite sides of the two buttons: the third slot of e_2.l for
        // select all (mask 11) and the first slot for select none (mask 14). Both buttons go
        // through the same o0_2.b call with 1.0f.
        val buttonSpacing = 4f
        val colorCompanion = u1_2.b

        // Select All button
        val selectAllModifier = androidx.compose.foundation.layout.e_2.l(
            o0_2.b(rowScope, modifierCompanion, 1.0f, false, 2, null),
            0.0f, 0.0f, z3.h_2.p(buttonSpacing), 0.0f, 11, null
        )
        // The colors pass colorCompanion.e() and pellafen_primary, leaving the last two at 0L, and
        // mask 12 covers those two zero slots. (dirty shr 12) and 0xe moves onSelectAll's pair
        // from 0x6000 to 0x6. The select-none call below shifts by 15, moving onDeselectAll's
        // 0x30000 pair the same way.
        p1.g_2.a(
            onSelectAll, selectAllModifier, false, roundedShape,
            buttonDefaults.b(
                colorCompanion.e(), j3.b_2.a(R.color.pellafen_primary, restartComposer, 0), 0L, 0L,
                restartComposer, (buttonDefaultsStable shl 12) or 6, 12
            ),
            null, null, null, null, OutingCreatorMessageSingletons.selectAllContent, restartComposer,
            ((dirty shr 12) and 0xe) or 0x30000000, 484
        )

        // Select None button
        p1.g_2.a(
            onDeselectAll,
            androidx.compose.foundation.layout.e_2.l(
                o0_2.b(rowScope, modifierCompanion, 1.0f, false, 2, null),
                z3.h_2.p(buttonSpacing), 0.0f, 0.0f, 0.0f, 14, null
            ),
            false, roundedShape,
            buttonDefaults.b(
                colorCompanion.e(), j3.b_2.a(R.color.pellafen_primary, restartComposer, 0), 0L, 0L,
                restartComposer, (buttonDefaultsStable shl 12) or 6, 12
            ),
            null, null, null, null, OutingCreatorMessageSingletons.selectNoneContent, restartComposer,
            ((dirty shr 15) and 0xe) or 0x30000000, 484
        )

        // Two K() calls match the two p() calls made when the column and the row started, and the
        // row's call comes first.
        restartComposer.K()
        restartComposer.K()
        if (o_2.J()) {
            o_2.R()
        }
    }
    // When restartComposer.t() returns null, nothing is registered. Otherwise the lambda reuses
    // every argument, currentModifier in place of modifier, changed or 1 through f2_2.a, and the
    // same default, so a rerun resolves the default modifier again.
    val restartScope = restartComposer.t()
    if (restartScope != null) {
        val restartModifier = currentModifier
        restartScope.a { nextComposer, _ ->
            showCreatorMessage(
                initialMessage,
                isYeppersSelected,
                onMessageChanged,
                onSendClick,
                onSelectAll,
                onDeselectAll,
                restartModifier,
                nextComposer,
                f2_2.a(changed or 1),
                default,
            )
        }
    }
}
