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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutBindingTest {
    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        // Each binding throws on a missing view or a wrong view class; inflation fails on a missing resource.
        listOf<() -> Any>(
            { FrameContainerBinding.inflate(inflater) },
            { AuthentBinding.inflate(inflater, null, false) },
            { SignupBinding.inflate(inflater, null, false) },
            { ResetPasswordBinding.inflate(inflater, null, false) },
            { VerifyMailBinding.inflate(inflater, null, false) },
        ).forEach { it() }
    }
}
