// Stand-in for the runtime-permission helper library the app calls (not identified; its obfuscated copy sits at
// sl.*): asks the system for the permissions not granted yet (after the rationale callback, when Android wants one
// shown), then reports each permission's answer, and calls onGranted when all are granted.
package permissions

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger

class PermissionRequest private constructor(private val activity: ComponentActivity) {
    private var names = emptyList<String>()
    private var rationale: ((List<String>, PermissionToken) -> Unit)? = null
    private var result: ((List<PermissionResult>) -> Unit)? = null
    private var granted: (() -> Unit)? = null

    fun permission(name: String) = permissions(name)

    fun permissions(vararg names: String) = apply { this.names = names.toList() }

    fun onRationale(block: (List<String>, PermissionToken) -> Unit) = apply { rationale = block }

    fun onResult(block: (List<PermissionResult>) -> Unit) = apply { result = block }

    fun onGranted(block: () -> Unit) = apply { granted = block }

    fun request() {
        val missing = names.filter { !isGranted(it) }
        if (missing.isEmpty()) return deliver(emptyMap())
        val explain = missing.filter { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
        val rationale = rationale
        if (explain.isNotEmpty() && rationale != null) rationale(explain, PermissionToken { ask(missing) }) else ask(missing)
    }

    private fun isGranted(name: String) =
        ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED

    private fun ask(missing: List<String>) {
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "permissions#" + keys.getAndIncrement(), ActivityResultContracts.RequestMultiplePermissions()
        ) { answers ->
            launcher?.unregister()
            deliver(answers)
        }
        launcher.launch(missing.toTypedArray())
    }

    private fun deliver(answers: Map<String, Boolean>) {
        val results = names.map { name ->
            val ok = answers[name] ?: isGranted(name)
            PermissionResult(name, ok, !ok && !ActivityCompat.shouldShowRequestPermissionRationale(activity, name))
        }
        result?.invoke(results)
        if (results.all { it.isGranted }) granted?.invoke()
    }

    companion object {
        private val keys = AtomicInteger()

        @JvmStatic
        fun with(activity: ComponentActivity) = PermissionRequest(activity)
    }
}

/** Handed to the rationale callback: the request goes on when it is continued. */
class PermissionToken internal constructor(private val proceed: () -> Unit) {
    fun continueRequest() = proceed()
}

class PermissionResult(val name: String, val isGranted: Boolean, val isPermanentlyDenied: Boolean)
