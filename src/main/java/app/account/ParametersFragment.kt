/*
 * Shows and edits the user's account parameters: theme, startup sound, notification and mail
 * toggles, who may send messages, and a default invitation message. On view creation the tagged
 * toggles are registered by tag and local values are applied, then the parameters are fetched from
 * the server. Only after that response, or its error, are the server-backed listeners attached, so
 * putting fetched values on screen sends no saves. Theme and startup sound are stored in shared
 * preferences; every other change is sent as one key/value patch while the root view is shown, and
 * a failed toggle is flipped back without firing its listener.
 */
package app.account

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import app.api.ApiClientManager
import app.api.ParameterRepository
import app.binding.ParametersBinding
import app.fragments.base.BaseOutingFragment
import app.media.FieldTextWatcher
import app.network.request.getParameters
import app.network.request.patchParameter
import com.google.firebase.analytics.FirebaseAnalytics
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Parameter
import com.pellafen.app.tools.Utils
import kotlinx.coroutines.launch

/**
 * A single OnCheckedChangeListener serves every toggle and dispatches on the button's String tag,
 * which is also the server parameter key.
 */
class ParametersFragment : BaseOutingFragment<Any>(), CompoundButton.OnCheckedChangeListener {
    /**
     * Non-null only between onCreateView and onDestroyView; every access uses ?. so callbacks that
     * arrive after the view is destroyed do nothing.
     */
    private var binding: ParametersBinding? = null
    /**
     * Maps a parameter key to its button, filled by registerButton and read by applyParameter and
     * restoreToggle; buttons without a String tag are never added.
     */
    private val viewsByTag = HashMap<String, View>()

    /**
     * A registered button gets checked only when the value is "true" in any letter case, as
     * String.toBoolean gives false for anything else; two keys also drive other views.
     */
    private fun applyParameter(parameter: Parameter) {
        viewsByTag[parameter.paramKey]?.let { v ->
            (v as? CompoundButton)?.apply {
                isChecked = parameter.paramValue.toBoolean()
            }
        }
        if (parameter.paramKey == "MESSAGE_INVITATION") {
            binding?.defaultMessageInput?.editText?.apply {
                setText(parameter.paramValue)
            }
        }
        if (parameter.paramKey == "ENABLE_MESSAGE_RECEPT") {
            // A legacy "true" maps to ALL and a legacy "false" to NONE. Any other value must be an
            // AllowMessages name, or valueOf throws IllegalArgumentException.
            val paramValueMessage = if (parameter.paramValue == "true") {
                Member.AllowMessages.ALL
            } else if (parameter.paramValue == "false") {
                Member.AllowMessages.NONE
            } else {
                Member.AllowMessages.valueOf(parameter.paramValue)
            }
            // Checking a radio button here would fire onRadioChanged, but that listener is
            // attached only after the server values have been applied.
            when (paramValueMessage) {
                Member.AllowMessages.NONE -> {
                    binding?.defaultMessageContainer?.visibility = View.GONE
                    binding?.radioDisableMessage?.findViewById<RadioButton>(R.id.params_messenger_no)?.isChecked = true
                }

                Member.AllowMessages.FRIENDS -> {
                    binding?.defaultMessageContainer?.visibility = View.VISIBLE
                    binding?.radioDisableMessage?.findViewById<RadioButton>(R.id.params_messenger_friends)?.isChecked = true
                }

                Member.AllowMessages.ALL -> {
                    binding?.defaultMessageContainer?.visibility = View.VISIBLE
                    binding?.radioDisableMessage?.findViewById<RadioButton>(R.id.params_messenger_all)?.isChecked = true
                }
            }
        }
    }

    /**
     * Fills the screen from device state before the server answers; any night mode other than YES
     * or NO, such as follow-system, selects the system option.
     */
    private fun loadParameters() {
        when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_YES -> {
                binding?.styleDark?.isChecked = true
            }
            AppCompatDelegate.MODE_NIGHT_NO -> {
                binding?.styleLight?.isChecked = true
            }
            else -> binding?.styleSystem?.isChecked = true
        }
        binding?.soundStartup?.isChecked = requireContext().getSharedPreferences("com.oxymob.oxygen.NAME_PREFS", Context.MODE_PRIVATE).getBoolean(
            "muteDucky", false)
        // Local parameters go through the same applyParameter path as server ones, so a later
        // server value for the same key overrides them.
        context?.let { ParameterRepository.getLocalParameters(it) }?.forEach { applyParameter(it) }
        // Forced on after the local values, so a stored value for this toggle is overridden until
        // the server response is applied.
        binding?.pushProximity?.isChecked = true
    }

     /**
      * Runs in the fragment's lifecycle scope; both callbacks hide the root view again and
      * re-enable touch. On failure restoreToggle runs before onSaveFailure, so the control is
      * already reverted when the failure handling runs.
      */
     private fun saveParameter(key: String, value: String) {
        lifecycleScope.launch {
            Utils.resetFragmentActivity(this@ParametersFragment)
            getRootView()?.visibility = View.VISIBLE
            ApiClientManager.patchParameter(
                Parameter(
                    key, value
                ), "ParametersFragment",
                { response -> onSaveSuccess(response) },
                { error ->
                    restoreToggle(key, value)
                    onSaveFailure(error)
                }
            )
        }
    }

    /**
     * The returned parameter is not written back to the UI, since the control already shows the
     * value that was sent.
     */
    private fun onSaveSuccess(response: Parameter) {
        activity?.showToast(R.string.toast_operation_ok, icon = R.drawable.ic_settings_black_24dp)
        Utils.enableFragmentTouch(this)
        getRootView()?.visibility = View.GONE
    }

    /**
     * The error is not shown. A toggled button is set back to its stored state before this runs.
     */
    private fun onSaveFailure(error: Throwable) {
        Utils.enableFragmentTouch(this)
        getRootView()?.visibility = View.GONE
    }

    /**
     * A null button is skipped, so bindings that lack a given toggle cause no error.
     */
    fun registerCheckListener(checkBox: CompoundButton?) {
        checkBox?.setOnCheckedChangeListener(this)
    }

    /**
     * Sets the button to the opposite of the value that failed, so a failed "true" leaves it
     * unchecked. The listener is removed around the change so the revert sends no second patch.
     * Keys with no registered CompoundButton, such as MESSAGE_INVITATION, are left as they are.
     */
    private fun restoreToggle(key: String, value: String) {
        (viewsByTag[key] as? CompoundButton)?.let {
            it.setOnCheckedChangeListener(null)
            it.isChecked = !value.toBoolean()
            it.setOnCheckedChangeListener(this)
        }
    }

    /**
     * Registering the same button twice, as happens with mailMessage, just writes the same view
     * under the same key again.
     */
    private fun registerButton(checkBox: CompoundButton?) {
        (checkBox?.tag as? String)?.let { pr ->
            checkBox?.let {
                viewsByTag[pr] = it
            }
        }
    }

    /**
     * The tag cast throws if a registered button has no String tag. Each change is logged as
     * PARAMETER_<tag>_<checked>, so tag X being unchecked gives "PARAMETER_X_false".
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, checked: Boolean) {
        val tag = compoundButton.tag as String
        val preferences = requireContext().getSharedPreferences("com.oxymob.oxygen.NAME_PREFS", Context.MODE_PRIVATE)
        FirebaseAnalytics.getInstance(requireContext()).logEvent("PARAMETER_" + tag + "_" + checked, null)
        // The three style tags and MUTE_STARTUP stay on the device; any other tag is saved to the
        // server as "true" or "false".
        when (tag) {
            "STYLE_DEFAULT" -> {
                // Only the newly checked style acts; the unchecked event from the style it
                // replaces does nothing. The mode is applied live and also stored as "nightMode".
                if (checked) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    preferences.edit().putInt("nightMode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM).apply()
                }
            }

            "STYLE_LIGHT" -> {
                if (checked) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    preferences.edit().putInt("nightMode", AppCompatDelegate.MODE_NIGHT_NO).apply()
                }
            }

            "STYLE_DARK" -> {
                if (checked) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    preferences.edit().putInt("nightMode", AppCompatDelegate.MODE_NIGHT_YES).apply()
                }
            }

            "MUTE_STARTUP" -> preferences.edit().putBoolean("muteDucky", checked).apply()
            else -> saveParameter(tag, checked.toString())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ParametersBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Dropping the binding keeps the fragment from holding the destroyed view hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Theme and sound listeners are attached after loadParameters, so setting their initial state
     * does not write preferences or log events.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerButton(binding?.pushContacts)
        registerButton(binding?.pushMessage)
        registerButton(binding?.mailMessage)
        registerButton(binding?.pushOutingComment)
        registerButton(binding?.pushSubs)
        registerButton(binding?.pushOutingEdited)
        registerButton(binding?.pushMainlist)
        registerButton(binding?.pushProximity)
        registerButton(binding?.pushComments)
        registerButton(binding?.mailProximity)
        registerButton(binding?.mailContacts)
        registerButton(binding?.mailMessage)
        loadParameters()
        binding?.styleSystem?.setOnCheckedChangeListener(this)
        binding?.styleDark?.setOnCheckedChangeListener(this)
        binding?.styleLight?.setOnCheckedChangeListener(this)
        binding?.soundStartup?.setOnCheckedChangeListener(this)
        binding?.pushComments?.visibility = View.GONE
        binding?.pushOutingCommentLayout?.visibility = View.GONE
        binding?.messagesCardView?.visibility = View.VISIBLE
        binding?.messageLayout?.visibility = View.VISIBLE
        binding?.saveDefaultMessage?.setOnClickListener { onSendMessageClick(it) }
        // Stays hidden until the text watcher attached in onParametersLoaded sees an edit.
        binding?.saveDefaultMessage?.visibility = View.GONE
        // INVISIBLE keeps the layout in place while the parameters load; onParametersLoaded makes
        // the view visible again.
        view.visibility = View.INVISIBLE
        lifecycleScope.launch {
            Utils.resetFragmentActivity(this@ParametersFragment)

            getRootView()?.visibility = View.VISIBLE
            ApiClientManager.getParameters(
                "ParametersFragment",
                { response -> onParametersLoaded(view, response) },
                { error -> onLoadError(error) }
            )
        }
    }

    /**
     * Saves the current input text under MESSAGE_INVITATION; the save button is not hidden again
     * afterwards.
     */
    private fun onSendMessageClick(view: View) {
        val editable = binding?.defaultMessageInput?.editText?.text
        saveParameter("MESSAGE_INVITATION", editable.toString())
    }

    /**
     * A null response, passed from onLoadError, applies nothing but still attaches the listeners
     * and shows the view, so the screen works with the local values.
     */
    private fun onParametersLoaded(
        view: View,
        response: List<Parameter>?
    ) {
        response?.forEach {
            applyParameter(it)
        }
        registerCheckListener(binding?.pushContacts)
        registerCheckListener(binding?.pushMessage)
        registerCheckListener(binding?.mailMessage)
        registerCheckListener(binding?.pushOutingComment)
        registerCheckListener(binding?.pushSubs)
        registerCheckListener(binding?.pushOutingEdited)
        registerCheckListener(binding?.pushMainlist)
        registerCheckListener(binding?.pushProximity)
        registerCheckListener(binding?.pushComments)
        registerCheckListener(binding?.mailProximity)
        registerCheckListener(binding?.mailContacts)
        registerCheckListener(binding?.mailMessage)
        // Attached after the server values are applied, so the initial selection sends no save.
        binding?.radioDisableMessage?.setOnCheckedChangeListener { group, checkedId ->
            onRadioChanged(
                group, checkedId
            )
        }
        // The watcher is added after applyParameter has set the stored message, so loading that
        // text does not reveal the save button.
        binding?.defaultMessageInput?.editText?.apply {
            addTextChangedListener(object : FieldTextWatcher(this) {
                override fun onTextChanged(editText: TextView, value: String) {
                    binding?.saveDefaultMessage?.visibility = View.VISIBLE
                }
            })
        }
        view.visibility = View.VISIBLE
        Utils.enableFragmentTouch(this@ParametersFragment)
        getRootView()?.visibility = View.GONE
    }

    /**
     * Choosing the "no" option hides the default-message container, as applyParameter does for
     * NONE.
     */
    private fun onRadioChanged(radioDisableMessage: RadioGroup, checkedId: Int) {
        binding?.defaultMessageContainer?.visibility = if (checkedId == R.id.params_messenger_no) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The checked button's tag is the value, the group's tag is the parameter key
        val value = radioDisableMessage.findViewById<View>(checkedId)?.tag as? String
        if (value != null) {
            val key = binding?.radioDisableMessage?.tag as? String
            if (key != null) {
                saveParameter(key, value)
            }
        }
        showLoading()
    }

    /**
     * The error is not shown; if the view is already gone, listeners are not attached.
     */
    private fun onLoadError(error: Throwable) {
        Utils.enableFragmentTouch(this)
        getRootView()?.visibility = View.GONE
        view?.let { onParametersLoaded(it, null) }
    }

    companion object {
        /**
         * Gives the fragment an empty arguments bundle, since it reads no arguments.
         */
        fun newInstance() = ParametersFragment().apply {
            arguments = Bundle()
        }
    }
}
