package com.norbetra.speachrecorder.feature.main.scan

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.norbetra.speachrecorder.ApiErrorHandlerActivity
import com.norbetra.speachrecorder.R
import com.norbetra.speachrecorder.common.utils.UIUtils
import com.norbetra.speachrecorder.common.utils.simpleDialog
import com.norbetra.speachrecorder.core.checkSelfPermissionCompat
import com.norbetra.speachrecorder.core.requestPermissionsCompat
import com.norbetra.speachrecorder.core.shouldShowRequestPermissionRationaleCompat
import com.norbetra.speachrecorder.feature.loading.LoadingActivity
import com.norbetra.speachrecorder.view.ui.authentication.urlChooser.UrlChooserActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class ScanActivity : ApiErrorHandlerActivity() {

    private val viewModel: ScanViewModel by viewModel()

    // Fragments liés aux différents états du scan
    // Lazy permet de créer l’instance uniquement quand ça sera demandé pour la première fois
    private val scanResult by lazy { ScanResultFragment() }
    private val scanFragment by lazy { ScanFragment() }

    // UI
    private lateinit var returnButton: ImageButton
    private lateinit var arrowLeftButton: ImageButton
    private lateinit var cameraPreviewView: PreviewView

    // Scan QR code
    private val barcodeScanner by lazy { BarcodeScanning.getClient() }
    private var isScanningInProgress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = UIUtils.setScreenOrientation(resources)

        Timber.i("ScanActivity starting")
        setContentView(R.layout.activity_scan)

        // Initialisation des UI
        returnButton = findViewById(R.id.returnButton)
        arrowLeftButton = findViewById(R.id.arrowLeftButton)
        cameraPreviewView = findViewById(R.id.cameraPreviewView)

        // Vérifie la permission caméra
        if (checkSelfPermissionCompat(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission()
        } else {
            setupCamera()
        }

        // Gestion des états
        viewModel.state.observe(this) { state ->
            when (state) {
                ScanState.SCAN -> {
                    // Passage en mode scan: the next decoded code is handled again.
                    isScanningInProgress = false
                    arrowLeftButton.visibility = View.VISIBLE
                    returnButton.visibility = View.GONE
                    supportFragmentManager.beginTransaction().apply {
                        replace(R.id.scanFragment, scanFragment)
                        addToBackStack(null)
                        commit()
                    }
                }

                ScanState.LOADING -> {
                    // Passage en mode affichage de résultat
                    arrowLeftButton.visibility = View.GONE
                    returnButton.visibility = View.VISIBLE
                    supportFragmentManager.beginTransaction().apply {
                        replace(R.id.scanFragment, scanResult)
                        addToBackStack(null)
                        commit()
                    }
                }

                else -> {}
            }
        }

        // Observation des URI à traiter
        viewModel.uriSingleEvent.observe(this) {
            // The URI is stored in this activity's own intent and replaces any previous data.
            intent.data = it
        }

        // Initialise les listeners de boutons
        defineListener()
        viewModel.init()

        // Gestion du bouton retour
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val currentFragment = supportFragmentManager.findFragmentById(R.id.scanFragment)
                if (currentFragment is ScanResultFragment) {
                    viewModel.state.postValue(ScanState.SCAN)
                } else {
                    finish()
                }
            }
        })
    }

    override fun badToken() {
        // En cas de token invalide : déconnexion et retour sur la page d’URL
        viewModel.logout()
        val newIntent = Intent(this, UrlChooserActivity::class.java)
        finish()
        startActivity(newIntent)
    }

    /**
     * Initialise la caméra avec CameraX + ML Kit pour le scan QR
     */
    private fun setupCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            // The listener only runs once the future has completed, so get() does not block here.
            val cameraProvider = cameraProviderFuture.get()

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(cameraPreviewView.surfaceProvider)

            val imageAnalyzer = ImageAnalysis.Builder().build()

            imageAnalyzer.setAnalyzer(ContextCompat.getMainExecutor(this)) { imageProxy ->
                processImageProxy(imageProxy)
            }

            try {
                // Unbinding first lets setupCamera run again, for example after a permission
                // grant, without use cases left bound from an earlier call.
                cameraProvider.unbindAll()
                // Binding to this activity's lifecycle stops the camera when the activity stops
                // and releases it when the activity is destroyed.
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalyzer)
            } catch (e: Exception) {
                Timber.e(e, "Erreur lors de l'initialisation de la caméra")
            }

        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Traite chaque frame capturée par la caméra pour détecter un QR code
     */
    private fun processImageProxy(imageProxy: ImageProxy) {
        val mediaImage = imageProxy.image ?: return
        // Passing the frame rotation lets ML Kit read codes whatever the device orientation is.
        val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)

        barcodeScanner.process(image)
            .addOnSuccessListener { barcodes ->
                if (barcodes.isNotEmpty()) {
                    // Only the first detected barcode is used. A code with no displayValue is
                    // ignored, and the next frame is tried.
                    val qrCodeValue = barcodes.first().displayValue
                    if (qrCodeValue != null) {
                        managerScanResult(qrCodeValue)
                        Timber.i("QR Code détecté: $qrCodeValue")
                    }
                }
                // Closing the frame is required in both listeners: ImageAnalysis delivers no
                // further frames until the current ImageProxy is closed.
                imageProxy.close()
            }
            .addOnFailureListener { e ->
                Timber.e(e, "Erreur lors de la détection du QR code")
                imageProxy.close()
            }
    }

    /**
     * Boutons de navigation : fermeture ou retour
     */
    private fun defineListener() {
        arrowLeftButton.setOnClickListener {
            finish()
        }

        returnButton.setOnClickListener {
            // This goes through the back dispatcher so the callback above applies the same rule as
            // a system back press.
            onBackPressed()
        }
    }

    /**
     * Demande la permission d’utilisation de la caméra
     */
    private fun requestCameraPermission() {
        if (shouldShowRequestPermissionRationaleCompat(Manifest.permission.CAMERA)) {
            val title = getString(R.string.recorder_permissioncamera_title)
            val message = getString(R.string.recorder_permissioncamerarational_body)
            simpleDialog(this, message, {
                requestPermissionsCompat(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
            }, title)
        } else {
            requestPermissionsCompat(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
        }
    }

    /**
     * Callback après une demande de permission
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result array means the request was interrupted, so it is treated as a
            // denial.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupCamera()
            } else {
                val title = getString(R.string.recorder_permissioncamera_title)
                val message = getString(R.string.recorder_permissioncameradenied_body)
                // On denial, only a dialog is shown and the camera is never set up.
                simpleDialog(this, message, { }, title)
            }
        }
    }

    /**
     * Appelé une fois qu’un QR code est décodé
     */
    fun managerScanResult(result: String) {
        // Frames keep arriving after a code is accepted. This flag lets only the first decoded
        // value start loading, so LoadingActivity is launched at most once; the SCAN state clears
        // it when the user comes back from a code that gave no link. Both the analyzer and
        // the ML Kit callbacks run on the main thread, so no locking is needed.
        if (isScanningInProgress) return // évite les doubles traitements

        isScanningInProgress = true
        // postValue applies the state change later, on the main thread, through the observer that
        // swaps the fragment.
        viewModel.state.postValue(ScanState.LOADING)

        val extractedUri = viewModel.manageScanResult(result)
        if (extractedUri != null) {
            // Si l’URI est valide, on lance l’activité suivante
            val loadingActivity = Intent(this, LoadingActivity::class.java)
            loadingActivity.data = extractedUri
            startActivity(loadingActivity)
            // Finishing means back from LoadingActivity does not return to the scanner.
            finish()
        }
    }

    companion object {
        // Code de requête de permission caméra
        private const val REQUEST_CAMERA_PERMISSION = 1
    }
}
