package com.norbetra.speachrecorder.view.components.annotations

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.doAfterTextChanged

import com.bumptech.glide.Glide
import com.norbetra.network.data.Annotation
import com.norbetra.network.data.AnnotationAlign
import com.norbetra.network.data.AnnotationType
import com.norbetra.speachrecorder.common.enums.AnnotationZoneShape
import com.norbetra.speachrecorder.common.extension.defineTypeface
import com.norbetra.speachrecorder.common.extension.getPlatformUrl
import com.norbetra.speachrecorder.common.extension.setJustCreated
import com.norbetra.speachrecorder.common.utils.ColorHelper

import java.io.File

import kotlin.math.min

/**
 * An annotation as the editor and the player handle it: times in milliseconds, duration in seconds
 * (Annotation.INFINITY = until the end), position and size in percent of the video layer, colours
 * as ARGB ints (for a zone, textColor is the border). transform builds the view that shows it.
 */
class AnnotationSPM(
    var startTime: Long,
    posX: Long?,
    posY: Long?,
    delay: Int,
    var editedText: String,
    textColor: String?,
    backgroundColor: String?,
    var idNorbeTra: Long?,
    var typeAnnotation: AnnotationType,
    var textAlign: AnnotationAlign,
    var relativeSizeScaled: Pair<Int?, Int?>?,
    var isBold: Boolean,
    var isItalic: Boolean,
    var id: Int,
    var annotationShape: AnnotationZoneShape,
    var uri: String?,
    var url: String?,
) {

    /** A new text, link, arrow or image annotation at startTime, placed by the editor. */
    constructor(editedText: String, startTime: Long, typeAnnotation: AnnotationType, uri: String? = null) : this(
        startTime, null, null, DEFAULT_DURATION, editedText, null, null, null, typeAnnotation,
        AnnotationAlign.LEFT, null, false, false, nextId(), AnnotationZoneShape.RECT, uri, null
    )

    /** A new zone annotation at startTime. */
    constructor(startTime: Long) : this("", startTime, AnnotationType.ZONE)

    var duration: Int = delay
    var relativeMarginLeft: Long? = posX
    var relativeMarginTop: Long? = posY
    var textColor: Int = textColor?.let(ColorHelper::unknownColorToInt) ?: Color.WHITE
    var backgroundColor: Int = backgroundColor?.let(ColorHelper::unknownColorToInt) ?: defaultBackgroundColor(typeAnnotation)
    /** In sp, as TextView.setTextSize takes it. */
    var textSize: Int = AnnotationTextParameter.TEXT_SIZE_INIT_VALUE
    /** False hides the annotation whatever the time. */
    var isActive: Boolean = true
    /** Called when the annotation's text view loses the focus. */
    var blurListener: (() -> Unit)? = null

    /** Last time shown, both ends included. */
    val endTime: Long
        get() = if (duration == Annotation.INFINITY) Long.MAX_VALUE else startTime + duration * 1000L

    // Size of the layer the last view was built for, which percentages refer to.
    private var layerWidth = 0
    private var layerHeight = 0
    private var textTypeface: Typeface? = null
    // A size read from the server (or kept over a rotation) gives the text size on the next build.
    private var fitTextToSize = relativeSizeScaled?.first != null

    /** Alpha byte (0-255) of the background or of the text/border colour. */
    fun getOpacity(isBackground: Boolean): Int = Color.alpha(if (isBackground) backgroundColor else textColor)

    /** Stores a size in pixels of the current layer as percentages of it. */
    fun setSize(size: Pair<Int, Int>) {
        if (layerWidth <= 0 || layerHeight <= 0) return
        relativeSizeScaled = Pair(size.first * 100 / layerWidth, size.second * 100 / layerHeight)
    }

    /** Text size in sp at which the longest line fills width pixels, within the editor's bounds. */
    fun bestFittingFontSize(width: Int): Float {
        val longestLine = editedText.lines().maxByOrNull { it.length }.orEmpty().trim()
        val paint = Paint().apply {
            typeface = Typeface.create(textTypeface ?: Typeface.DEFAULT, style())
            textSize = REFERENCE_TEXT_SIZE_PX
        }
        val measured = paint.measureText(longestLine)
        if (measured <= 0f) return textSize.toFloat()
        val sizePx = REFERENCE_TEXT_SIZE_PX * (width - 2 * TEXT_PADDING_PX).coerceAtLeast(1) / measured
        return (sizePx / Resources.getSystem().displayMetrics.scaledDensity).coerceIn(
            AnnotationTextParameter.SEEKBAR_MIN_VALUE.toFloat(),
            AnnotationTextParameter.SEEKBAR_MAX_VALUE.toFloat()
        )
    }

    fun cloneAnnotation(): AnnotationSPM = AnnotationSPM(
        startTime, relativeMarginLeft, relativeMarginTop, duration, editedText, null, null, idNorbeTra,
        typeAnnotation, textAlign, relativeSizeScaled, isBold, isItalic, id, annotationShape, uri, url
    ).also { it.copyState(this) }

    /** Puts back every value of the given copy (taken by cloneAnnotation). */
    fun eraseAnnotation(backup: AnnotationSPM) {
        startTime = backup.startTime
        relativeMarginLeft = backup.relativeMarginLeft
        relativeMarginTop = backup.relativeMarginTop
        duration = backup.duration
        editedText = backup.editedText
        idNorbeTra = backup.idNorbeTra
        typeAnnotation = backup.typeAnnotation
        textAlign = backup.textAlign
        relativeSizeScaled = backup.relativeSizeScaled
        isBold = backup.isBold
        isItalic = backup.isItalic
        id = backup.id
        annotationShape = backup.annotationShape
        uri = backup.uri
        url = backup.url
        copyState(backup)
    }

    private fun copyState(from: AnnotationSPM) {
        textColor = from.textColor
        backgroundColor = from.backgroundColor
        textSize = from.textSize
        isActive = from.isActive
        blurListener = from.blurListener
        layerWidth = from.layerWidth
        layerHeight = from.layerHeight
        textTypeface = from.textTypeface
        fitTextToSize = from.fitTextToSize
    }

    private fun style(): Int = when {
        isBold && isItalic -> Typeface.BOLD_ITALIC
        isBold -> Typeface.BOLD
        isItalic -> Typeface.ITALIC
        else -> Typeface.NORMAL
    }

    /**
     * Builds the view of this annotation for a layer of width x height pixels (a RelativeLayout):
     * an EditText for text and link, a zone view, an image view for image and arrow. Its id is the
     * annotation id; the caller adds it to the layer.
     */
    fun transform(context: Context, parentView: View, width: Int, height: Int, editing: Boolean): View {
        layerWidth = width
        layerHeight = height
        val sizeWidth = relativeSizeScaled?.first?.let { it * width / 100 }
        val sizeHeight = relativeSizeScaled?.second?.let { it * height / 100 }
        val defaultSide = min(width, height) / 3

        val view: View = when (typeAnnotation) {
            AnnotationType.ZONE -> AnnotationZoneView(context, annotationShape, textColor, backgroundColor, parentView).apply {
                isEditing = false
            }
            AnnotationType.IMAGE, AnnotationType.FLECHE -> AnnotationImageView(context, parentView).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                val localFile = uri?.let(::File)?.takeIf { it.exists() }
                // The platform gives image paths relative to it (as the offline download reads them).
                Glide.with(context).load(localFile ?: url?.let { if (it.startsWith("/")) getPlatformUrl() + it else it }).into(this)
            }
            AnnotationType.HTML -> TextView(context).apply {
                text = Html.fromHtml(editedText, Html.FROM_HTML_MODE_COMPACT)
                typeface = Typeface.create(typeface, style())
                styleText(this, width, editing)
            }
            else -> EditText(context).apply {
                setText(editedText)
                defineTypeface(isBold, isItalic)
                styleText(this, width, editing)
                isFocusable = editing
                isFocusableInTouchMode = editing
                isCursorVisible = false
                if (editing) {
                    doAfterTextChanged { editedText = it.toString() }
                    setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) blurListener?.invoke() }
                } else {
                    keyListener = null
                    if (typeAnnotation == AnnotationType.LIEN && url != null) {
                        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                        setOnClickListener { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                    }
                }
            }
        }
        view.id = id

        val isText = view is TextView
        val left = relativeMarginLeft?.let { (it * width / 100).toInt() }
            ?: if (isText) width / 10 else (width - (sizeWidth ?: defaultSide)) / 2
        val top = relativeMarginTop?.let { (it * height / 100).toInt() }
            ?: if (isText) (height * 0.4).toInt() else (height - (sizeHeight ?: defaultSide)) / 2
        // A text not placed yet is centred by the editor once it is written.
        if (isText && relativeMarginLeft == null) view.setJustCreated(true)
        view.layoutParams = getMargins(left, top, 0, 0).apply {
            if (!isText) {
                this.width = sizeWidth ?: defaultSide
                this.height = sizeHeight ?: defaultSide
            }
        }
        return view
    }

    private fun styleText(view: TextView, layerWidth: Int, editing: Boolean) {
        view.background = ColorDrawable(backgroundColor)
        view.setTextColor(textColor)
        view.gravity = textAlign.gravity
        view.setPadding(TEXT_PADDING_PX, TEXT_PADDING_PX, TEXT_PADDING_PX, TEXT_PADDING_PX)
        textTypeface = view.typeface
        val relativeWidth = relativeSizeScaled?.first
        if (relativeWidth != null && (fitTextToSize || !editing)) {
            textSize = bestFittingFontSize(relativeWidth * layerWidth / 100).toInt()
            fitTextToSize = false
        }
        view.textSize = textSize.toFloat()
    }

    /** Reads back where the view stands (and its text) as percentages of the layer. */
    fun resetInfoFromView(view: View) {
        if (layerWidth <= 0 || layerHeight <= 0) return
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            relativeMarginLeft = it.leftMargin * 100L / layerWidth
            relativeMarginTop = it.topMargin * 100L / layerHeight
        }
        if (view is EditText) editedText = view.text.toString()
    }

    /** Reads back the view's drawn size (scale included) as percentages of the layer. */
    fun resetDesiredSizeFromView(view: View) {
        if (view.width > 0 && view.height > 0) {
            setSize(Pair((view.width * view.scaleX).toInt(), (view.height * view.scaleY).toInt()))
        }
    }

    /** Keeps the place and size the view has in a width x height layer, for the next layer size. */
    fun handleRotation(view: View, width: Int, height: Int) {
        layerWidth = width
        layerHeight = height
        resetInfoFromView(view)
        resetDesiredSizeFromView(view)
        fitTextToSize = true
    }

    companion object {
        const val DEFAULT_DURATION = 2
        private const val TEXT_PADDING_PX = 16
        private const val REFERENCE_TEXT_SIZE_PX = 100f
        private var lastId = 100_000

        /** Ids for new annotations, apart from the list indexes that loaded ones get. */
        private fun nextId(): Int = ++lastId

        fun getAnnotationShape(circle: Boolean?): AnnotationZoneShape =
            if (circle == true) AnnotationZoneShape.CIRCLE else AnnotationZoneShape.RECT

        /** Layout params of an annotation view in its RelativeLayout, sized by its content. */
        fun getMargins(left: Int, top: Int, right: Int, bottom: Int): RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                .apply { setMargins(left, top, right, bottom) }

        private fun defaultBackgroundColor(type: AnnotationType): Int =
            if (type == AnnotationType.ZONE) Color.argb(0, 255, 255, 255) else Color.argb(128, 0, 0, 0)
    }
}
