/*
 * Hosts the edit-mode player fragment, built from the launching intent's extras, and drives two
 * annotation bottom-sheet fragments in its layout by showing, hiding, expanding or collapsing them
 * when the player calls its listener methods. When the player validates a chapter, the view model
 * stores it at once if a speech is already selected. Otherwise, the activity swaps in
 * FragmentSelectSpeach so a speech is picked first, and that screen's success callback pops back
 * and finishes. onResume points the annotation fragments' listeners at the current player
 * fragment. A bad-token callback logs out and opens the URL chooser.
 */
package com.norbetra.speachrecorder.view.ui.editmode

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.norbetra.network.data.Chapter
import com.norbetra.speachrecorder.ApiErrorHandlerActivity
import com.norbetra.speachrecorder.R
import com.norbetra.speachrecorder.common.utils.MockHelper
import com.norbetra.speachrecorder.core.cutVideo
import com.norbetra.speachrecorder.view.components.annotations.AnnotationSelectionTimeFragment
import com.norbetra.speachrecorder.view.components.annotations.AnnotationZoneParameterFragment
import com.norbetra.speachrecorder.view.ui.authentication.urlChooser.UrlChooserActivity
import com.norbetra.speachrecorder.view.ui.editmode.editModePlayer.EditModePlayerFragment
import com.norbetra.speachrecorder.view.ui.editmode.selectSpeach.FragmentSelectSpeach

import timber.log.Timber

class EditModeActivity : ApiErrorHandlerActivity(),
    EditModePlayerFragment.EditModePlayerFragmentListener,
    FragmentSelectSpeach.FragmentSelectSpeachListener {

    /**
     * Set in onCreate and left null if the intent has no extras; onResume casts it to both
     * annotation listener interfaces, so the player fragment must implement them.
     */
    var fragment: EditModePlayerFragment? = null
    /**
     * Holds the value returned by commit(), which is a back-stack entry id because that
     * transaction calls addToBackStack; selectSpeachSuccessCallBack pops back to it inclusively.
     */
    private var videoPlayerFragmentId: Int? = null
    /**
     * Resolved through Koin on first access, with no qualifier, default creation extras and no
     * parameters; LazyThreadSafetyMode.NONE means access must stay on one thread.
     */
    private val viewModel: EditModeViewModel by lazy(LazyThreadSafetyMode.NONE, EditModeViewModelProducer(this, null, null, null))
    /**
     * Name of the back-stack entry added when the speech selection screen replaces the player.
     */
    private val fragmentSelectSpeachId = "fragmentSelectSpeachId"

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.i("EditModeActivity starting")
        this.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) // To prevent screen from turning off
        super.onCreate(savedInstanceState)

        // Only a true startFromBackground flag sends the task to the back; the activity still goes
        // on to build its content.
        if (intent.extras?.containsKey("startFromBackground") == true && intent.extras?.getBoolean("startFromBackground") == true) {
            this.moveTaskToBack(true)
        }

        setContentView(R.layout.activity_edit_mode)

        intent.extras?.let { intentBundle ->
            val filePath = if ("false".toBoolean()) {
                cutVideo(this, MockHelper.MockVideo(this), 5.0, 7.0)
            } else {
                // A missing path throws, so the activity cannot start from extras that lack one.
                intentBundle.getString("path") ?: throw Exception("Cannot find video path")
            }
            // The chapter extra is optional and yields null when absent; a missing orientation
            // reads as 0.
            val chapter = intentBundle.get("chapter") as Chapter?
            val orientation = intentBundle.getInt("orientation")

            fragment = EditModePlayerFragment.newInstance(filePath, chapter, orientation)
            videoPlayerFragmentId = supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.right_left_in, R.anim.left_right_out, R.anim.right_left_in, R.anim.left_right_out)
                .replace(R.id.editModeContainer, fragment!!)
                .addToBackStack(null)
                .commit()
        }
    }

    /**
     * Logs out first, then finishes and starts UrlChooserActivity; finish() only schedules
     * closing, so the new start still runs.
     */
    override fun badToken() {
        viewModel.logout()
        val intent = Intent(this, UrlChooserActivity::class.java)
        finish()
        startActivity(intent)
    }

    /**
     * Runs on every resume, so the annotation fragments are always wired to the current player; if
     * fragment is null, their listeners are set to null.
     */
    override fun onResume() {
        super.onResume()
        (supportFragmentManager.findFragmentById(R.id.annotationZoneParameterFragment) as? AnnotationZoneParameterFragment)?.listener = fragment as AnnotationZoneParameterFragment.Listener?
        (supportFragmentManager.findFragmentById(R.id.annotationSelectionTimeFragment) as? AnnotationSelectionTimeFragment)?.listener = fragment as AnnotationSelectionTimeFragment.Listener?
    }

    /**
     * A chapter with no current speech goes to the selection screen first; with a speech, it is
     * saved and the activity closes.
     */
    override fun validateChapter(chapter: Chapter) {
        if (viewModel.currentSpeach == null) {
            openSelectSpeach(chapter)
        } else {
            viewModel.addOrUpdateChapter(chapter)
            finishActivity()
        }
    }

    override fun finishActivity() {
        finish()
    }

    /**
     * Takes View visibility constants plus 10: VISIBLE shows and expands, INVISIBLE and GONE both
     * hide, 10 only changes the sheet state, and any other value is ignored. Nothing happens once
     * the activity is finishing.
     */
    override fun manageAnnotationZoneParameterVisibility(visibility: Int) {
        if (!this.isFinishing) {
            when (visibility) {
                View.VISIBLE -> {
                    // commitAllowingStateLoss lets this run even after the state has been saved,
                    // at the cost of losing the change if the activity is recreated.
                    supportFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.short_fade_in, R.anim.short_fade_out)
                        .show(supportFragmentManager.findFragmentById(R.id.annotationZoneParameterFragment)!!)
                        .commitAllowingStateLoss()
                    // BottomSheetBehavior.from throws unless the fragment's root view is a
                    // CoordinatorLayout child with a BottomSheetBehavior.
                    BottomSheetBehavior.from(supportFragmentManager.findFragmentById(R.id.annotationZoneParameterFragment)!!.requireView()).state = BottomSheetBehavior.STATE_EXPANDED
                }
                View.INVISIBLE -> {
                    supportFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.short_fade_in, R.anim.short_fade_out)
                        .hide(supportFragmentManager.findFragmentById(R.id.annotationZoneParameterFragment)!!)
                        .commitAllowingStateLoss()
                }
                View.GONE -> {
                    supportFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.short_fade_in, R.anim.short_fade_out)
                        .hide(supportFragmentManager.findFragmentById(R.id.annotationZoneParameterFragment)!!)
                        .commitAllowingStateLoss()
                }
                // Keeps the sheet visible but collapses it
                10 -> {
                    BottomSheetBehavior.from(supportFragmentManager.findFragmentById(R.id.annotationZoneParameterFragment)!!.requireView()).state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        }
    }

    /**
     * The maximum is applied before the current value, and a null maxDuration keeps the previous
     * maximum.
     */
    override fun showAnnotationTimeSelection(currentDuration: Int, maxDuration: Int?) {
        if (!this.isFinishing) {
            maxDuration?.let {
                (supportFragmentManager.findFragmentById(R.id.annotationSelectionTimeFragment) as? AnnotationSelectionTimeFragment)?.maximumDuration = it
            }
            (supportFragmentManager.findFragmentById(R.id.annotationSelectionTimeFragment) as? AnnotationSelectionTimeFragment)?.currentValue = currentDuration

            val bottomSheetBehavior = BottomSheetBehavior.from(supportFragmentManager.findFragmentById(R.id.annotationSelectionTimeFragment)!!.requireView())
            // While shown, the sheet is not hideable, so swiping down cannot hide it;
            // hideAnnotationTimeSelection turns this back on.
            bottomSheetBehavior.isHideable = false

            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.short_fade_in, R.anim.short_fade_out)
                .show(supportFragmentManager.findFragmentById(R.id.annotationSelectionTimeFragment)!!)
                .commitAllowingStateLoss()
            BottomSheetBehavior.from(supportFragmentManager.findFragmentById(R.id.annotationSelectionTimeFragment)!!.requireView()).state = BottomSheetBehavior.STATE_EXPANDED

        }
    }

    override fun hideAnnotationTimeSelection() {
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.short_fade_in, R.anim.short_fade_out)
            .hide(supportFragmentManager.findFragmentById(R.id.annotationSelectionTimeFragment)!!)
            .commitAllowingStateLoss()

        val bottomSheetBehavior = BottomSheetBehavior.from(supportFragmentManager.findFragmentById(R.id.annotationSelectionTimeFragment)!!.requireView())
        // Hideable must be true before STATE_HIDDEN is requested, because the behavior ignores
        // that state otherwise.
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * The named back-stack entry lets back navigation or cancelSelectSpeach pop this screen and
     * restore the player underneath.
     */
    private fun openSelectSpeach(newChapter: Chapter) {
        val fragment = FragmentSelectSpeach.newInstance(newChapter)
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.top_down_in, R.anim.down_top_out, R.anim.top_down_in, R.anim.down_top_out)
            .addToBackStack(fragmentSelectSpeachId)
            .replace(R.id.editModeContainer, fragment)
            .commit()
    }

    /**
     * Back is handled only when the player fills the container, and the player decides what
     * happens; with any other fragment there, back does nothing, because super is not called.
     */
    override fun onBackPressed() {
        when (val currentFragment = supportFragmentManager.findFragmentById(R.id.editModeContainer)) {
            is EditModePlayerFragment -> currentFragment.onBackPressed()
        }
    }

    /**
     * Pops inclusively to the player's entry so both screens go, or pops one entry if no id was
     * recorded; the activity finishes in every case.
     */
    override fun selectSpeachSuccessCallBack() {
        when (supportFragmentManager.findFragmentById(R.id.editModeContainer)) {
            is FragmentSelectSpeach -> {
                videoPlayerFragmentId?.let { videoPlayerFragmentId -> supportFragmentManager.popBackStack(videoPlayerFragmentId, FragmentManager.POP_BACK_STACK_INCLUSIVE) } ?: supportFragmentManager.popBackStack()
            }
        }
        finish()
    }

    /**
     * Pops only the selection screen, returning to the player; it does nothing if any other
     * fragment is showing.
     */
    override fun cancelSelectSpeach() {
        when (supportFragmentManager.findFragmentById(R.id.editModeContainer)) {
            is FragmentSelectSpeach -> supportFragmentManager.popBackStack()
        }
    }
}
