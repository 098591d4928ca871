/*
 * Turns the outcome of a speach fetch into either an accepted Speach or a user-facing dialog.
 * manageDataWrapped is the entry point. A present Speach goes through dataValidator, which rejects
 * private ones by feeding a PrivateSpeachException back into manageAllErrors. A wrapped exception
 * goes straight to manageAllErrors. Each dialog's confirm callback calls back into the
 * ApiErrorHandlerActivity (cancel, badToken or wrongPlatform) and then cancels the dialog, so the
 * activity decides what happens next. manageTokenErrors is a narrower path that reacts only to
 * credential and timeout failures.
 */
package com.norbetra.speachrecorder.network.speach

import com.orhanobut.hawk.Hawk
import com.norbetra.appcommon.DataWrapper
import com.norbetra.network.BadCredentialException
import com.norbetra.network.BadResponseException
import com.norbetra.network.BadUrlException
import com.norbetra.network.ConnectionException
import com.norbetra.network.ConnectionTimeOutException
import com.norbetra.network.InvalidUserException
import com.norbetra.network.PrivateSpeachException
import com.norbetra.network.UnknownErrorException
import com.norbetra.network.WrongPlatformException
import com.norbetra.network.data.Speach
import com.norbetra.network.data.VisibiliteCours
import com.norbetra.speachrecorder.ApiErrorHandlerActivity
import com.norbetra.speachrecorder.R
import com.norbetra.speachrecorder.common.utils.DialogUtils

import timber.log.Timber

/**
 * Object helper to handle correctly all api error
 */
object ApiErrorHandler {


    /**
     * Returns true only when data is present and passes dataValidator. Data takes precedence over
     * apiException, so an exception alongside data is ignored. When both are null it returns false
     * without showing any dialog.
     */
    fun manageDataWrapped(
        dataWrapped: DataWrapper<Speach?>,
        apiErrorHandlerActivity: ApiErrorHandlerActivity
    ): Boolean {
        var isDataValid = false
        if (dataWrapped.data != null) {
            isDataValid = dataValidator(dataWrapped.data!!, apiErrorHandlerActivity)
        } else if (dataWrapped.apiException != null) {
            manageAllErrors(dataWrapped.apiException!!, apiErrorHandlerActivity)
        }

        return isDataValid
    }

    /**
     * Shows the token dialog only for InvalidUserException, BadCredentialException and
     * ConnectionTimeOutException. Any other throwable is dropped here with no logging and no
     * dialog, unlike in manageAllErrors.
     */
    fun manageTokenErrors(apiException: Throwable, apiErrorHandlerActivity: ApiErrorHandlerActivity) {
        if (apiException is InvalidUserException
            || apiException is BadCredentialException
            || apiException is ConnectionTimeOutException
        ) {
            DialogUtils.showTokenErrorDialog(apiErrorHandlerActivity) { dialog, id ->
                apiErrorHandlerActivity.badToken()
                dialog.cancel()
            }
        }
    }

    /**
     * Logs every error at info level, then picks one dialog per exception type. Branches are
     * checked top to bottom and the first matching type wins. Anything unmatched is logged as an
     * error and gets the generic dialog.
     */
    fun manageAllErrors(apiException: Exception, apiErrorHandlerActivity: ApiErrorHandlerActivity) {
        Timber.i("Erreur lors de la récupération du speach : $apiException ${apiException.message}")
        when (apiException) {

            is ConnectionException -> {
                DialogUtils.showNoConnectionDialog(apiErrorHandlerActivity) { dialog, id ->
                    apiErrorHandlerActivity.cancel()
                    dialog.cancel()
                }
            }
            is InvalidUserException -> {
                DialogUtils.showTokenErrorDialog(apiErrorHandlerActivity) { dialog, id ->
                    apiErrorHandlerActivity.badToken()
                    dialog.cancel()
                }
            }
            is BadCredentialException -> {
                DialogUtils.showTokenErrorDialog(apiErrorHandlerActivity) { dialog, id ->
                    dialog.cancel()
                    apiErrorHandlerActivity.badToken()
                }
            }
            is ConnectionTimeOutException -> {
                DialogUtils.showTokenErrorDialog(apiErrorHandlerActivity) { dialog, id ->
                    dialog.cancel()
                    apiErrorHandlerActivity.badToken()
                }
            }

            is UnknownErrorException -> {
                // UnknownErrorException ends in the same generic dialog and cancel callback as the
                // else branch, and is also logged at error level first.
                Timber.e(apiException)
                DialogUtils.showGenericErrorDialog(apiErrorHandlerActivity) { dialog, id ->
                    apiErrorHandlerActivity.cancel()

                    dialog.cancel()
                }
            }
            is BadResponseException -> {
                Timber.e(apiException)
                // Bad responses and private speaches share the restriction title and differ only
                // in the message string.
                DialogUtils.showServerErrorDialog(
                    context = apiErrorHandlerActivity,
                    title = R.string.error_resctriction,
                    message = apiErrorHandlerActivity.getString(R.string.error_bad_link)
                ) { dialog, id ->
                    apiErrorHandlerActivity.cancel()

                    dialog.cancel()
                }
            }
            is PrivateSpeachException -> {
                DialogUtils.showServerErrorDialog(
                    context = apiErrorHandlerActivity,
                    title = R.string.error_resctriction,
                    message = apiErrorHandlerActivity.getString(R.string.error_speach_private)
                ) { dialog, id ->
                    apiErrorHandlerActivity.cancel()
                    dialog.cancel()
                }
            }
            is WrongPlatformException -> {
                // Hawk.get returns null when nothing is stored under "urlPlatform", so the dialog
                // can receive a null platform.
                DialogUtils
                    .showBadPlatformDialog(
                        context = apiErrorHandlerActivity,
                        platform1 = Hawk.get("urlPlatform"),
                        platform2 = apiException.message
                    ) { dialog, id ->

                        apiErrorHandlerActivity.wrongPlatform()
                        dialog.cancel()
                    }
            }
            is BadUrlException -> {
                DialogUtils.showBadUrlDialog(apiErrorHandlerActivity) { dialog, id ->
                    apiErrorHandlerActivity.cancel()
                    dialog.cancel()
                }
            }
            else -> {
                Timber.e(apiException)
                DialogUtils.showGenericErrorDialog(apiErrorHandlerActivity) { dialog, id ->
                    apiErrorHandlerActivity.cancel()
                    dialog.cancel()
                }
            }
        }
    }

    /**
     * A null visibility becomes an empty string, which never equals VisibiliteCours.PRIVE.name. So
     * a visibility of "PRIVE" is rejected, while any other value, or null, is accepted.
     */
    private fun dataValidator(speach: Speach, apiErrorHandlerActivity: ApiErrorHandlerActivity): Boolean {
        val isPrivate = speach.visibility.orEmpty() == VisibiliteCours.PRIVE.name

        if (isPrivate) {
            // The private case reuses manageAllErrors with a constructed exception, so it gets the
            // same restriction dialog and cancel callback as a PrivateSpeachException thrown by
            // the API.
            manageAllErrors(
                PrivateSpeachException("Le speach scanné est privé"),
                apiErrorHandlerActivity
            )
            return false
        }
        return true
    }
}
