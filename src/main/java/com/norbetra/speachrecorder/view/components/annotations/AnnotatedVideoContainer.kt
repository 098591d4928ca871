/*
 * Stacks a video surface, a grid, a grey overlay and annotation views inside one gesture-handling
 * child, and shows or hides the annotations by playback time. The constructors create that child
 * first, then add the other layers at index 0 each, so the last one added sits lowest.
 * addAnnotations stores the list, and views are built only once layout has happened: a global
 * layout listener builds them on the first layout, or on the next one after an orientation flip
 * clears mMeasured. Built views are kept by id for onTimeChange and the hide, focus and resize
 * methods.
 */
package com.norbetra.speachrecorder.view.components.annotations

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.norbetra.speachrecorder.R
import com.norbetra.speachrecorder.view.components.GridLineView

import timber.log.Timber

class AnnotatedVideoContainer : ConstraintLayout {

    lateinit var gridLayout: GridLineView
    lateinit var surfaceView: SurfaceView
    var annotations: List<AnnotationSPM>? = null
    /**
     * False until the first layout after creation or after an orientation change; while false,
     * annotations are stored but not built.
     */
    private var mMeasured: Boolean = false
    /**
     * Filled by view.id while lookups use the annotation's id, so a view is found only when
     * transform gave it that same id.
     */
    private val annotationViewById = HashMap<Int, View>()
    /**
     * Null until the first configuration change, which only records the orientation.
     */
    private var isLandscape: Boolean? = null
    lateinit var annotationGestureManager: AnnotationsGestureManager
    lateinit var greyFilterLayout: FrameLayout

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        // Fires on every layout pass; the flag limits it to one build per measurement, once
        // annotationGestureManager has the size that transform reads.
        this.viewTreeObserver.addOnGlobalLayoutListener {
            if (mMeasured) return@addOnGlobalLayoutListener
            mMeasured = true
            addAnnotations(annotations)
        }
        instanciateAnnotationGestureManager()
        // With the index-0 inserts, the final order from the bottom is surface, grey overlay,
        // grid, and annotation views go above them.
        instanciateGridLayout(attributeSet)
        instanciateGreyFilterLayout(attributeSet)
        instanciateSurfaceView(attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        this.viewTreeObserver.addOnGlobalLayoutListener {
            if (mMeasured) return@addOnGlobalLayoutListener
            mMeasured = true
            addAnnotations(annotations)
        }
        instanciateAnnotationGestureManager()
        instanciateSurfaceView(attributeSet)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        newConfig?.let { checkOrientation(newConfig) }
    }

    private fun checkOrientation(newConfig: Configuration) {
        // The first call and each real switch between landscape and portrait clear mMeasured, so
        // the next layout rebuilds the annotations at the new size.
        if (isLandscape == null) {
            isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            mMeasured = false
        } else if (isLandscape == true && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mMeasured = false
            isLandscape = false
        } else if (isLandscape == false && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mMeasured = false
            isLandscape = true
        }
    }

    fun addAnnotations(annotationsList: List<AnnotationSPM>?) {
        annotationGestureManager.clearView()
        annotations = annotationsList
        // Before the first layout the list waits here; the layout listener later passes it back
        // through this method.
        if (mMeasured) addAnnotationsToView()
    }

    private fun addAnnotationsToView() {
        annotations?.forEach {
            val view = it.transform(context, annotationGestureManager, annotationGestureManager.width, annotationGestureManager.height, editing)
            annotationViewById[view.id] = view
            // Set for each view in turn, so after the loop the last annotation's view is the
            // editing view.
            annotationGestureManager.editingView = view
            annotationGestureManager.addView(view)
        }
    }

    private fun instanciateGreyFilterLayout(attributeSet: AttributeSet) {
        greyFilterLayout = FrameLayout(context, attributeSet)
        greyFilterLayout.apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            background = ColorDrawable(context.getColor(R.color.black_overlay))
            visibility = View.INVISIBLE
        }
        annotationGestureManager.addView(greyFilterLayout, 0)
    }

    private fun instanciateGridLayout(attributeSet: AttributeSet) {
        gridLayout = GridLineView(context, attributeSet).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        annotationGestureManager.addView(gridLayout, 0)
    }

    private fun instanciateSurfaceView(attributeSet: AttributeSet) {
        surfaceView = SurfaceView(context, attributeSet).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        annotationGestureManager.addView(surfaceView, 0)
    }

    private fun instanciateAnnotationGestureManager() {
        annotationGestureManager = AnnotationsGestureManager(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        addView(annotationGestureManager)
        annotationGestureManager.isWrapContent = true
        annotationGestureManager.isDropOnScale = true
    }

    fun onTimeChange(time: Long) {
        try {
            val annotations = annotations ?: return
            // Inclusive at both ends: with startTime 1000 and endTime 2000, time 2000 shows the
            // view and 2001 hides it; inactive annotations are hidden here at any time.
            annotations.partition { it.isActive && time >= it.startTime && time <= it.endTime }.let {
                it.first.forEach { annotationViewById[it.id]?.visibility = View.VISIBLE }
                it.second.forEach { annotationViewById[it.id]?.visibility = View.GONE }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun hideAllAnnotations() {
        try {
            annotations?.forEach { annotationViewById[it.id]?.visibility = View.GONE }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun hideOtherAnnotations(view: View) {
        try {
            annotations?.filter { it.id != view.id }?.forEach { annotationViewById[it.id]?.visibility = View.GONE }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun clearAllFocus() {
        try {
            annotations?.forEach {
                (annotationViewById[it.id]?.apply {
                    clearFocus()
                    if (this is TextView) isCursorVisible = false
                })
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Empties the id map only; the views stay in annotationGestureManager, but later lookups find
     * none of them.
     */
    fun clear() {
        annotationViewById.clear()
    }

    fun resetInfoFromViews() {
        // also returns the same view, so both reset calls read from it; annotations without a
        // stored view are skipped.
        annotations?.forEach { annotationViewById[it.id]?.also { spm -> it.resetInfoFromView(spm) }?.also { spm -> it.resetDesiredSizeFromView(spm) } }
    }

    var editing: Boolean = false
        set(value) {
            field = value
            // Also read by addAnnotationsToView when it builds new views.
            annotationGestureManager.editing = value
        }
    fun resetDesiredSize() {
        // Annotations with no stored view are skipped through return@forEach; the rest get the
        // gesture child's current width and height.
        annotations?.forEach { it.handleRotation(it.id.run { annotationViewById[this] }?: return@forEach, annotationGestureManager.width, annotationGestureManager.height) }
    }

}
