/*
 * Inflates every listed layout under Robolectric with the app theme, so a missing resource, a
 * missing view or a wrong view class fails the single test. Generated bindings are built through
 * inflate with no parent, one included layout is inflated by resource and handed to its binding's
 * bind, and a second list of layouts is inflated directly by id. All checks run in one loop, so
 * the first failure stops the remaining ones.
 */
package app.binding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.pellafen.app.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The plain Application replaces the app's own application class, so its startup work does not run
 * around the inflation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutBindingTest {
    /**
     * A null parent with attachToParent false builds each view tree on its own, with no layout
     * parameters taken from a container.
     */
    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        // Wrapping the application context in AppTheme lets layouts that read theme attributes
        // resolve them while inflating.
        val i = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        // Each binding throws on a missing view or a wrong view class; inflation fails on a missing resource.
        // Include-only bindings are bound by their parents, except those whose parent is not built yet.
        listOf<() -> Any>(
            { AccountBinding.inflate(i, null, false) },
            { AiGenerationDialogBinding.inflate(i, null, false) },
            { CustomOverlayPicturesBinding.inflate(i, null, false) },
            { EditMemberBinding.inflate(i, null, false) },
            { HomeFilterBinding.inflate(i, null, false) },
            { HomeMapInfoBinding.inflate(i, null, false) },
            { MemberDetailBinding.inflate(i, null, false) },
            { MemberDetailFragmentBinding.inflate(i, null, false) },
            { MemberEditAliasBinding.inflate(i, null, false) },
            { MemberEditBirthdateBinding.inflate(i, null, false) },
            { MemberEditFirstnameBinding.inflate(i, null, false) },
            { MemberEditPlaceBinding.inflate(i, null, false) },
            { MemberStatsBinding.inflate(i, null, false) },
            { OutingBaseViewAgendaBinding.inflate(i, null, false) },
            { OutingBaseViewNormalBinding.inflate(i, null, false) },
            { OutingDetailBinding.inflate(i, null, false) },
            { OutingEditBinding.inflate(i, null, false) },
            { OutingViewBinding.inflate(i, null, false) },
            { StepperActivityBinding.inflate(i, null, false) },
            { TabsActivityBinding.inflate(i, null, false) },
            { TabsFragmentBinding.inflate(i, null, false) },
            { AuthentBinding.inflate(i, null, false) },
            { BenefitDialogBinding.inflate(i, null, false) },
            { BottomSheetBinding.inflate(i, null, false) },
            { BottomSheetMessageBinding.inflate(i, null, false) },
            { CalendarPickerBinding.inflate(i, null, false) },
            { CguBinding.inflate(i, null, false) },
            { ChangeEmailBinding.inflate(i, null, false) },
            { ChangePasswordBinding.inflate(i, null, false) },
            { CommentDialogBinding.inflate(i, null, false) },
            { DialogViewBadgeBinding.inflate(i, null, false) },
            { DisableAccountBinding.inflate(i, null, false) },
            { ExpandableChoiceBinding.inflate(i, null, false) },
            { FirstFragmentBinding.inflate(i, null, false) },
            { FrameContainerBinding.inflate(i, null, false) },
            { HomeExploreBinding.inflate(i, null, false) },
            { HomeMapBinding.inflate(i, null, false) },
            { HomeMessagingBinding.inflate(i, null, false) },
            { InformationAdBinding.inflate(i, null, false) },
            { InformationAuthorizationBinding.inflate(i, null, false) },
            { InformationDialogBinding.inflate(i, null, false) },
            { ItemSelectThemeBinding.inflate(i, null, false) },
            { ListSendBinding.inflate(i, null, false) },
            { MainActivityBinding.inflate(i, null, false) },
            { MemberEditGeneralBinding.inflate(i, null, false) },
            { MemberEditPictureBinding.inflate(i, null, false) },
            { OutingBaseIndicatorsBinding.inflate(i, null, false) },
            { OutingBaseViewDraftBinding.inflate(i, null, false) },
            { OutingDetailFragmentBinding.inflate(i, null, false) },
            { OutingPicturesBinding.inflate(i, null, false) },
            { ParametersBinding.inflate(i, null, false) },
            { QrCodeBinding.inflate(i, null, false) },
            { RecyclerSwipableBinding.inflate(i, null, false) },
            { ResetPasswordBinding.inflate(i, null, false) },
            { SecondBinding.inflate(i, null, false) },
            { SheetCreateOutingBinding.inflate(i, null, false) },
            { SignupBinding.inflate(i, null, false) },
            { ThemeSelectBinding.inflate(i, null, false) },
            { VerifyMailBinding.inflate(i, null, false) },
            { LoadingBinding.bind(i.inflate(R.layout.include_network_loading, null)) },
        ).forEach { it() }
        // Layouts the code inflates without a binding (those holding views not written yet stay out).
        listOf(R.layout.item_badge_layout, R.layout.item_picture, R.layout.item_home_dashboard, R.layout.horizontal_list,
            R.layout.dialog_datepicker, R.layout.dialog_numpicker, R.layout.dialog_view_ambassador, R.layout.recycler_header_item_subs,
        ).forEach { i.inflate(it, null) }
    }
}
