/*
 * Lets the user type or receive a platform URL, resolves it through PlatformService and opens the
 * matching sign-in screen. onCreate binds the URL field to UrlChooserViewModel in both directions
 * and enables the connect button from its connectButtonClickable LiveData. Both the button and an
 * EXTRA_URI intent extra call connect. connect first drops the previous session when the URL
 * changed or a pending CLEAR_SPEACH_DATA flag is set, then resolves the URL asynchronously. Hawk
 * holds the shared state read and written here: the stored urlPlatform, the clear flag, and the
 * SSO and timeout settings saved after resolution.
 */
package com.norbetra.speachrecorder.view.ui.authentication.urlChooser

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textfield.TextInputEditText
import com.orhanobut.hawk.Hawk
import com.norbetra.domain.utils.MyResult
import com.norbetra.speachrecorder.R
import com.norbetra.speachrecorder.common.extension.hideKeyboard
import com.norbetra.speachrecorder.common.utils.UIUtils
import com.norbetra.speachrecorder.common.utils.onTextChanged
import com.norbetra.speachrecorder.core.NetworkAwareActivity
import com.norbetra.speachrecorder.feature.main.MainActivity
import com.norbetra.speachrecorder.service.BadProtocolException
import com.norbetra.speachrecorder.service.EmptyUrlException
import com.norbetra.speachrecorder.service.InvalidUrlException
import com.norbetra.speachrecorder.service.PlatformService
import com.norbetra.speachrecorder.view.ui.authentication.authentication.AuthenticationActivity
import com.norbetra.speachrecorder.view.ui.authentication.saml.SamlAuthenticationActivity
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class UrlChooserActivity : NetworkAwareActivity() {

    /**
     * Looked up in the Koin scope on first use; the synchronized lazy runs that lookup only once
     * even if first accesses race.
     */
    private val platformService: PlatformService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoinScope().get() }
    private val viewModel: UrlChooserViewModel by viewModel()

    private lateinit var connectButton: MaterialButton
    private lateinit var platformUrl: TextInputEditText
    private lateinit var progressIndicator: CircularProgressIndicator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is applied before the layout is inflated, using the value UIUtils derives
        // from the resources.
        requestedOrientation = UIUtils.setScreenOrientation(resources)
        Timber.i("UrlChooserActivity starting")
        setContentView(R.layout.activity_choix_url)

        progressIndicator = findViewById(R.id.urlchoice_progressindicator)
        connectButton = findViewById(R.id.connectButton)
        platformUrl = findViewById(R.id.platformUrl)
        // Seeds the field from the view model and pushes every edit back to it, so the typed URL
        // is held by the view model rather than only by the view.
        platformUrl.text = Editable.Factory.getInstance().newEditable(viewModel.urlPlatform)
        platformUrl.onTextChanged { newText ->
            viewModel.urlPlatform = newText
        }
        // A null emission counts as not allowed, so the button stays disabled until the view model
        // emits true.
        viewModel.connectButtonClickable.observe(this) { allowed ->
            if (allowed == true) enableConnectButton() else disableConnectButton()
        }

        connectButton.setOnClickListener {
            progressIndicator.visibility = View.VISIBLE
            hideKeyboard()
            Timber.i("Platform selected : ${platformUrl.text.toString().trim()}")
            // Surrounding whitespace is trimmed before connecting, so "  abc  " is sent as "abc".
            connect(platformUrl.text.toString().trim())
        }

        // A URL passed in EXTRA_URI skips the button: it is shown in the field and connected at
        // once, without trimming.
        intent?.extras?.getString("EXTRA_URI")?.let { url ->
            platformUrl.setText(url)
            connect(url)
        }
    }

    private fun disableConnectButton() {
        connectButton.alpha = 0.4f
        connectButton.isEnabled = false
    }

    private fun enableConnectButton() {
        connectButton.alpha = 1f
        connectButton.isEnabled = true
    }

    private fun connect(url: String) {
        progressIndicator.visibility = View.VISIBLE
        hideKeyboard()
        // A platform was already configured and the requested URL differs from the stored one
        val connected = platformService.getLastConfigPlatform() != null && Hawk.get<String>("urlPlatform") != url

        // Exceptions thrown synchronously by disconnect or connect land in the catch below;
        // failures of the asynchronous resolution go to failUi instead.
        try {
            // When the URL differs from the stored one, the old session is dropped and any pending
            // clear flag is removed with it.
            if (connected) {
                platformService.disconnect()
                Hawk.delete("CLEAR_SPEACH_DATA")
            } else {
                // With no prior platform, or the same URL, a disconnect happens only when
                // CLEAR_SPEACH_DATA is true; the default false keeps the session when the key is
                // absent.
                val clearData = Hawk.get("CLEAR_SPEACH_DATA", false)
                if (clearData) {
                    platformService.disconnect()
                    Hawk.delete("CLEAR_SPEACH_DATA")
                }
            }
            // Kovenant's successUi and failUi deliver on the UI thread, which is why views and
            // navigation are touched directly in these callbacks.
            platformService.connect(url).successUi { lastPlatformConfig ->
                Hawk.put("SSO_ENABLED", lastPlatformConfig.isSSOEnabled)
                Hawk.put("CONNECTION_TIMEOUT", lastPlatformConfig.CONNECTION_TIMEOUT)
                Timber.i("Platform resolved : ${Hawk.get<String>("urlPlatform")}")
                if (lastPlatformConfig.isPlatformOpen) {
                    Timber.i("Open platform")
                    // An open platform needs no credentials, so an anonymous login is started and
                    // its result observed. Only Success navigates; Error is logged and Loading
                    // ignored, leaving the progress indicator visible.
                    viewModel.anonymousLogin()
                    viewModel.loginResultLiveData.observe(this) { result ->
                        when (result) {
                            is MyResult.Error -> {
                                val throwable = result.exception
                                Timber.e(throwable, "Exception cached ${throwable?.localizedMessage}")
                            }

                            MyResult.Loading -> {
                                /* Not supported */
                            }

                            is MyResult.Success -> {
                                Intent(this, MainActivity::class.java).also {
                                    // CLEAR_TASK together with NEW_TASK empties the back stack, so
                                    // the main screen becomes the task root and back cannot return
                                    // here.
                                    it.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(it)
                                }
                                finish()
                            }
                        }
                    }
                } else {
                    // A closed platform branches on SSO: SAML sign-in when enabled, otherwise the
                    // classic form. Either way the incoming intent's data URI is forwarded and
                    // this screen finishes.
                    if (lastPlatformConfig.isSSOEnabled) {
                        Timber.i("SSO Enabled")
                        Intent(this, SamlAuthenticationActivity::class.java).let {
                            it.data = intent.data
                            startActivity(it)
                        }
                        finish()
                    } else {
                        Timber.i("Classic authentification")
                        Intent(this, AuthenticationActivity::class.java).let {
                            it.data = intent.data
                            progressIndicator.visibility = View.INVISIBLE
                            startActivity(it)
                        }
                        finish()
                    }
                }
            }.failUi { error ->
                Timber.e(error, "Platform not resolved")
                // On resolution failure the spinner is hidden and the generic error dialog is
                // shown, leaving the field editable for another try.
                progressIndicator.visibility = View.INVISIBLE
                showBadUrlDialog()
            }
        } catch (error: Exception) {
            Timber.e(error, "Error during platform resolving")
            // Only EmptyUrlException gets its own message; every other exception shows the
            // invalid-URL toast, and all cases then fall through to the dialog.
            if (error is InvalidUrlException) {
                Toast.makeText(this, resources.getString(R.string.toast_invalid_url), Toast.LENGTH_SHORT).show()
            } else if (error is EmptyUrlException) {
                Toast.makeText(this, resources.getString(R.string.toast_empty_url), Toast.LENGTH_SHORT).show()
            } else if (error is BadProtocolException) {
                Toast.makeText(this, resources.getString(R.string.toast_invalid_url), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, resources.getString(R.string.toast_invalid_url), Toast.LENGTH_SHORT).show()
            }
            progressIndicator.visibility = View.INVISIBLE
            showBadUrlDialog()
        }
    }

    private fun showBadUrlDialog() {
        // A cancelable dialog whose single Ok button only dismisses it; it changes neither the URL
        // nor any stored state.
        AlertDialog.Builder(this).apply {
            setTitle(resources.getString(R.string.error))
            setMessage(resources.getString(R.string.platform_connection_error))
            setCancelable(true)
            setNeutralButton("Ok") { dialog, _ -> dialog.cancel() }
        }.create().show()
    }
}
