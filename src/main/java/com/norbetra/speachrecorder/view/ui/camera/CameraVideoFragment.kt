/*
 * Shows a CameraX preview and records HD video with audio into a file path supplied by the view
 * model, so the user can review it in the edit screen. onViewCreated sets up click listeners and
 * state observers, then binds the camera. After that, the view model's recordingState, read as the
 * latest VideoRecordEvent, decides which controls are visible. The record button starts a
 * recording and then toggles pause and resume. The next button stops the recording, waits for the
 * Finalize event, and opens EditModeActivity. Screen orientation is locked while recording and
 * restored on finish, cancel or error.
 */
package com.norbetra.speachrecorder.view.ui.camera

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER
import android.media.MediaActionSound
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.google.android.material.snackbar.Snackbar
import com.norbetra.speachrecorder.R
import com.norbetra.speachrecorder.common.extension.softFinish
import com.norbetra.speachrecorder.feature.main.MainActivity
import com.norbetra.speachrecorder.feature.speachlist.TempSpeachListActivity
import com.norbetra.speachrecorder.view.components.CustomRecordButton
import com.norbetra.speachrecorder.view.components.RecorderTimeIndicator
import com.norbetra.speachrecorder.view.components.UploadIndicator
import com.norbetra.speachrecorder.view.ui.chapterlist.ChapterListActivity
import com.norbetra.speachrecorder.view.ui.editmode.EditModeActivity
import com.norbetra.speachrecorder.view.ui.importfile.ImportVideoActivity

import java.io.File

import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

/**
 * The view fields are assigned in onCreateView and must be set before uiEventListener or
 * viewModelObserver touch them.
 */
class CameraVideoFragment : Fragment() {

    private val viewModel: CameraVideoViewModel by viewModel()

    private lateinit var previewView: PreviewView
    private lateinit var customRecordButton: CustomRecordButton
    private lateinit var cameraNextTvBtn: TextView
    private lateinit var torchBtn: ToggleButton
    private lateinit var switchBtn: ImageButton
    lateinit var chapterListFrameBtn: FrameLayout
    private lateinit var importVideoBtn: ImageButton
    private lateinit var speachListComponent: View
    private lateinit var cameraTimer: RecorderTimeIndicator
    private lateinit var cameraCloseImgBtn: ImageButton
    lateinit var uploadIndicator: UploadIndicator

    /**
     * Stays non-null from startRecording until the recording is stopped or closed. Its null state
     * decides whether closing asks for confirmation and whether setUpCamera may replace
     * videoCapture.
     */
    var currentRecording: Recording? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    /**
     * Kept so that resetUI can restore the chapter button, which the Pause, Start and Resume
     * branches hide.
     */
    private var hasChapters = false
    /**
     * Created once per fragment instance and released in onDestroy, so it outlives view
     * recreation.
     */
    private val mediaActionSound = MediaActionSound()

    /**
     * Only assigned in setUpCamera when no recording is active, so startRecording needs an earlier
     * setUpCamera to have run.
     */
    private lateinit var videoCapture: VideoCapture<Recorder>

    /**
     * Lazy because requireContext only works once the fragment is attached. Recording events
     * arrive on the main thread, so the listener can touch views and LiveData.
     */
    private val mainThreadExecutor by lazy { ContextCompat.getMainExecutor(requireContext()) }

    companion object {
        @JvmStatic
        fun newInstance() = CameraVideoFragment()
    }

    //launch import video
    @SuppressLint("Recycle")
    private val getContent =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                // A null uri means the picker returned nothing, for example when the user backs
                // out.
                startActivity(
                    Intent(requireActivity(), ImportVideoActivity::class.java)
                        .putExtra("videoUri", uri)
                )
            } else {
                Snackbar.make(
                    requireView(),
                    getString(R.string.cannot_import_video),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_camera_video, container, false)
        // Every later method reads these lateinit views, so a missing id here fails at the first
        // access.
        previewView = view.findViewById(R.id.previewView)

        customRecordButton = view.findViewById(R.id.customRecordButton)
        cameraNextTvBtn = view.findViewById(R.id.cameraNextTvBtn)
        torchBtn = view.findViewById(R.id.cameraFlashBtn)
        switchBtn = view.findViewById(R.id.cameraSwitchBtn)
        chapterListFrameBtn = view.findViewById(R.id.cameraChapterListFrameBtn)
        importVideoBtn = view.findViewById(R.id.cameraImportVideoBtn)

        speachListComponent = view.findViewById(R.id.cameraSpeachListComponent)
        cameraTimer = view.findViewById(R.id.cameraTimer)
        cameraCloseImgBtn = view.findViewById(R.id.cameraCloseImgBtn)
        uploadIndicator = view.findViewById(R.id.uploadIndicator)

        return view
    }

    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners and observers are set up before the camera is bound. Code that uses camera
        // goes through ?. so it does nothing until binding finishes.
        uiEventListener()
        viewModelObserver()

        //Initialize camera
        viewLifecycleOwner.lifecycleScope.launch {
            // setUpCamera suspends while awaiting the provider. Running it in the view lifecycle
            // scope cancels it if the view is destroyed first.
            setUpCamera()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the sound player's native resources; play must not be called after this.
        mediaActionSound.release()
    }

    private fun viewModelObserver() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.currentSpeach.collect {
                    // hasChapters is true only when the speach, its lessons and the first lesson's
                    // chapters are all non-null and the chapter list is non-empty. For example, a
                    // null speach gives null, isNullOrEmpty returns true, and hasChapters becomes
                    // false.
                    hasChapters = !it?.lessons?.first()?.chapters.isNullOrEmpty()
                    chapterListFrameBtn.visibility =
                        if (hasChapters) View.VISIBLE else View.GONE

                    if (it != null) {
                        uploadIndicator.visibility = View.VISIBLE
                        // The badge shows the speach's modification count; with no speach the
                        // badge is hidden.
                        uploadIndicator.counter = it.getModificationCount()
                    } else {
                        uploadIndicator.visibility = View.GONE
                    }
                }
            }
        }

        viewModel.torchOn.observe(viewLifecycleOwner) {
            // camera is null before the first bind, so an early value only updates the toggle's
            // checked state.
            camera?.cameraControl?.enableTorch((it))
            torchBtn.isChecked = it
        }

        viewModel.torchAvailability.observe(viewLifecycleOwner) {
            torchBtn.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.switchCameraAvailability.observe(viewLifecycleOwner) {
            switchBtn.visibility = if (it) View.VISIBLE else View.GONE
        }

        // Each VideoRecordEvent sets the layout. Null or Status gives the idle layout. Pause shows
        // the next button. Start or Resume hides navigation. Finalize stops the timer and handles
        // errors.
        viewModel.recordingState.observe(viewLifecycleOwner) {
            Timber.d("observe VideoRecordEvent $it")

            when (it) {
                null,
                is VideoRecordEvent.Status -> {
                    switchBtn.visibility = View.VISIBLE
                    cameraNextTvBtn.visibility = View.GONE
                    cameraTimer.visibility = GONE
                    importVideoBtn.visibility = View.VISIBLE
                    speachListComponent.visibility = View.VISIBLE
                }
                is VideoRecordEvent.Pause -> {
                    cameraTimer.pauseRecording()
                    switchBtn.visibility = View.GONE
                    // The next button appears only while paused, so a recording can be finished
                    // only from the paused state.
                    cameraNextTvBtn.visibility = View.VISIBLE
                    cameraTimer.visibility = VISIBLE
                    importVideoBtn.visibility = View.GONE
                    speachListComponent.visibility = View.GONE
                    chapterListFrameBtn.visibility = View.GONE
                }
                is VideoRecordEvent.Resume,
                is VideoRecordEvent.Start -> {
                    cameraTimer.startRecording()
                    switchBtn.visibility = View.GONE
                    cameraNextTvBtn.visibility = View.GONE
                    cameraTimer.visibility = VISIBLE
                    importVideoBtn.visibility = View.GONE
                    speachListComponent.visibility = View.GONE
                    chapterListFrameBtn.visibility = View.GONE
                }
                is VideoRecordEvent.Finalize -> {
                    // The next button's coroutine also waits for this Finalize event before
                    // opening the editor.
                    cameraTimer.stopRecording()
                    //stop and finalise current recording
                    if (it.hasError()) onError(it)

                    Timber.d("observe VideoRecordEvent $it")
                }
                else -> {
                    Timber.d("observe VideoRecordEvent unknown state: $it")
                }
            }
        }

        viewModel.selectedCamera.observe(viewLifecycleOwner) {
            //camera has been switched
            if (this@CameraVideoFragment.cameraProvider != null) {
                viewLifecycleOwner.lifecycleScope.launch {
                    setUpCamera()
                }
            }
        }
    }

    private fun uiEventListener() {
        importVideoBtn.setOnClickListener {
            launchPickVideoIntent()
        }

        speachListComponent.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    TempSpeachListActivity::class.java
                )
            )
        }

        cameraCloseImgBtn.setOnClickListener {
            // With no recording the screen closes straight away. Otherwise the user must confirm,
            // because confirming closes the recording and deletes its file.
            if (currentRecording == null) {
                requireActivity().softFinish(
                    MainActivity::class.java
                )
            } else {
                AlertDialog.Builder(
                    requireContext()
                ).setTitle(resources.getString(R.string.confirm))
                    .setMessage(resources.getString(R.string.video_preview_cancel))
                    .setPositiveButton(
                        android.R.string.ok
                    ) { _, _ ->
                        // cancel Recording And Exit
                        cancelVideoRecordingAndExit()
                    }
                    .setNegativeButton(
                        android.R.string.cancel,
                        null
                    ).show()
            }

        }

        torchBtn.setOnClickListener {
            if (camera != null) {
                camera?.let { camera ->
                    val torchState = camera.cameraInfo.torchState.value

                    // The request is based on the camera's current torch state. OFF asks for the
                    // torch on. ON, or a not-yet-known null value, asks for it off.
                    viewModel.enableTorch(torchState == TorchState.OFF)
                }
            }
        }

        switchBtn.setOnClickListener {
            viewModel.switchCamera()
        }

        customRecordButton.setOnStartListener {
            val recordingState = viewModel.recordingState.value
            // Null or Status counts as idle and starts a new recording. Pause resumes the existing
            // one. Start and Resume are ignored.
            if (recordingState == null || recordingState is VideoRecordEvent.Status) {
                // Keeps the activity from rotating while a recording is in progress. Every exit
                // path sets SCREEN_ORIENTATION_USER again.
                activity?.setRequestedOrientation(SCREEN_ORIENTATION_LOCKED)
                // Unlocked initial state, start recording

                viewLifecycleOwner.lifecycleScope.launch {
                    setUpCamera()
                }
                startRecording()
                mediaActionSound.play(MediaActionSound.START_VIDEO_RECORDING)

                cameraTimer.startRecording()
            } else if (recordingState is VideoRecordEvent.Pause) {
                Timber.d("VideoRecordEvent.Pause")
                mediaActionSound.play(MediaActionSound.START_VIDEO_RECORDING)
                currentRecording?.resume()
            } else {
                Timber.d("onStart unknown state : $recordingState")
            }
        }

        // The stop gesture only pauses the recording. The actual stop happens through the next
        // button, after which the file is finalized.
        customRecordButton.setOnStopListener {
            val recordingState = viewModel.recordingState.value
            if (recordingState is VideoRecordEvent.Resume || recordingState is VideoRecordEvent.Start) {
                Timber.d("on Stop $recordingState")
                currentRecording?.pause()
                mediaActionSound.play(MediaActionSound.STOP_VIDEO_RECORDING)

            } else {
                Timber.d("on Stop unknown state : $recordingState")
            }
        }

        cameraNextTvBtn.setOnClickListener {
            // Recordings shorter than three seconds are refused. For example, 0:00:02 shows the
            // toast, while 0:00:03 and 0:01:00 go on to stop.
            if (cameraTimer.getDuration().hour == 0 && cameraTimer.getDuration().minute == 0 && cameraTimer.getDuration().second < 3) {
                val toast = Toast.makeText(
                    this.requireContext(),
                    getString(R.string.recording_too_short),
                    Toast.LENGTH_SHORT
                )
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast!!.show()
                return@setOnClickListener
            }

            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    currentRecording?.stop()
                    // Clearing the reference means the close button no longer asks for
                    // confirmation, and the next setUpCamera may build a fresh Recorder.
                    currentRecording = null
                } catch (e: Exception) {
                    Timber.e(e, "Error Camera when clicking on next btn")
                }

                activity?.setRequestedOrientation(SCREEN_ORIENTATION_USER)
                // Waits for the Finalize event before the editor is given the file path; a failed
                // recording was already reported and deleted by onError.
                val finalize = viewModel.recordingState.asFlow().filterIsInstance<VideoRecordEvent.Finalize>().first()
                if (finalize.hasError()) return@launch

                val editIntent =
                    Intent(
                        requireContext(), EditModeActivity::class.java
                    ).putExtra(
                        "path", viewModel.absoluteSpeachPath
                    )

                requireActivity().startActivity(editIntent)
                // Called after the editor has been launched; this resets recordingState so the
                // record button treats the next press as a new recording.
                resetUI()
            }
        }

        chapterListFrameBtn.setOnClickListener {
            openChapterListActivity()
        }
    }

    private fun openChapterListActivity() {
        startActivity(
            Intent(
                requireContext(),
                ChapterListActivity::class.java
            )
        )
    }

    /**
     * Handles a Finalize that carries an error. It unlocks orientation, closes and forgets the
     * recording, and shows the error code. It then restores the idle layout and deletes the
     * partial file at absoluteSpeachPath.
     */
    private fun onError(videoRecordEvent: VideoRecordEvent.Finalize) {
        Timber.e(videoRecordEvent.cause, "Camera error")
        activity?.setRequestedOrientation(SCREEN_ORIENTATION_USER)
        currentRecording?.close()
        currentRecording = null
        val msg = "Error: " + videoRecordEvent.error
        val duration = Toast.LENGTH_SHORT
        val toast = Toast.makeText(requireContext(), msg, duration)
        toast.show()

        resetUI()

        //delete logic
        deleteSpeach()
    }

    /**
     * Puts the screen back into its idle layout, including chapter visibility from hasChapters. It
     * also resets the record button and clears the view model's recording state.
     */
    fun resetUI() {
        switchBtn.visibility = View.VISIBLE
        cameraNextTvBtn.visibility = View.GONE
        cameraTimer.visibility = GONE
        importVideoBtn.visibility = View.VISIBLE
        speachListComponent.visibility = View.VISIBLE
        chapterListFrameBtn.visibility = if (hasChapters) View.VISIBLE else View.GONE

        customRecordButton.stopRecording(false)
        viewModel.resetRecordingState()
    }

    private fun deleteSpeach() {
        try {
            // A null path throws inside the try and is only logged. A file that File.delete cannot
            // remove is logged as well.
            if (!File(viewModel.absoluteSpeachPath!!).delete()) {
                Timber.e("file ${viewModel.absoluteSpeachPath!!} couldn't been deleted")
            }
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    /**
     * Confirmed cancel from the close dialog. It unlocks orientation, closes the recording,
     * deletes its file, and leaves to MainActivity.
     */
    private fun cancelVideoRecordingAndExit() {
        activity?.setRequestedOrientation(SCREEN_ORIENTATION_USER)
        currentRecording?.close()

        deleteSpeach()

        requireActivity().softFinish(
            MainActivity::class.java
        )
    }

    @SuppressLint("UnsafeOptInUsageError")
    suspend fun setUpCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProvider = cameraProviderFuture.await()

        cameraProvider?.let {
            viewModel.checkHasBothCamera(
                it.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA),
                it.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)
            )

            val selectedCamera = viewModel.selectedCamera.value

            //build preview with selected front/back camera
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(previewView.surfaceProvider)

            //prepare video capture object
            if (currentRecording == null) {
                // Asks for HD. If the camera lacks HD, the nearest higher quality is tried first,
                // then the nearest lower one.
                val qualitySelector = QualitySelector.from(
                    Quality.HD,
                    FallbackStrategy.higherQualityOrLowerThan(Quality.HD)
                )

                val recorder = Recorder.Builder()
                    .setQualitySelector(qualitySelector)
                    .build()
                videoCapture = VideoCapture.withOutput(recorder)
            }

            //bindToLifecycle For Camera
            try {
                // Releases the previously bound use cases so a camera switch rebinds cleanly
                // instead of adding to the old binding.
                it.unbindAll()
                camera = it.bindToLifecycle(
                    viewLifecycleOwner,
                    selectedCamera!!,
                    videoCapture,
                    preview
                )
                // Whether the bound camera has a flash unit decides whether the torch button is
                // shown.
                viewModel.setTorchAvailability(camera!!.cameraInfo.hasFlashUnit())

            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun startRecording() {
        // Writes into the file the view model provides and records audio too, so the record-audio
        // permission must already be granted. Events go to the view model's captureListener on the
        // main thread. The returned Recording is kept for pause, resume, stop and close.
        currentRecording = videoCapture.output.prepareRecording(
            requireActivity(),
            viewModel.getSpeachFile(requireContext())
        ).withAudioEnabled().start(
            mainThreadExecutor,
            viewModel.captureListener
        )
    }

    //pick import video intent launcher
    @SuppressLint("IntentReset")
    private fun launchPickVideoIntent() {
        // Limits the picker to video MIME types; the chosen uri arrives in the getContent
        // callback.
        getContent.launch("video/*")

    }

}
