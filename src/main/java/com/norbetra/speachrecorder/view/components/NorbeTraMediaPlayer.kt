/*
 * Wraps an ExoPlayer instance that plays either one media file, with optional sideloaded SubRip
 * subtitles, or a playlist of files; the constructor flag fixes which mode applies for the
 * object's lifetime. Callers register listener lambdas, call the `prepare` overload that matches
 * the mode, then drive playback with `startVideo`, `pauseVideo`, `seekTo` and `loadPlaylistFile`.
 * A self-reposting runnable on a handler tied to the player's application looper calls the
 * position listener every 20 ms while playing. Player state changes start and stop that ticker and
 * forward ready, completion and playing-state events. `release` stops the ticker, clears listeners
 * and frees the player, so it must come last.
 */
package com.norbetra.speachrecorder.view.components

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.view.SurfaceHolder
import android.widget.Toast

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import com.norbetra.sharedmodel.Sub
import com.norbetra.speachrecorder.R

import timber.log.Timber

class NorbeTraMediaPlayer(
    val context: Context,
    surfaceHolder: SurfaceHolder?,
    withPlaylistMode: Boolean = false
) {
    /**
     * Used only by the single-file `prepare`; the playlist `prepare` builds its own factory with a
     * bandwidth meter.
     */
    private val datasourceFactory = DefaultDataSourceFactory(
        context, Util.getUserAgent(context, "com.norbetra.speachrecorder")
    )
    /**
     * Assigned in init before any post; the runnable only reads it when it runs, so declaring the
     * runnable first is fine.
     */
    private lateinit var handler: Handler
    val usePlaylistMode = withPlaylistMode

    // Reports the current position every CURRENT_POSITION_INVOCATION_TIMEOUT ms while playing.
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            if (isPlaying()) {
                onCurrentPositionListener?.invoke()
            }
            // Reposts itself unconditionally, so the tick continues until `removeCallbacks` is
            // called, even while paused; the listener fires only when playing.
            handler.postDelayed(this, CURRENT_POSITION_INVOCATION_TIMEOUT)
        }
    }

    val mediaPlayer = SimpleExoPlayer.Builder(this.context).build()

    private var onCompletedListener: (() -> Unit)? = null
    private var onReadyListener: (() -> Unit)? = null
    private var onCurrentPositionListener: (() -> Unit)? = null
    private var onPlayingStateChanged: ((Boolean) -> Unit)? = null

    private val mHandlerThread = HandlerThread("mediaPlayerHandlerThread")

    companion object {
        const val CURRENT_POSITION_INVOCATION_TIMEOUT = 20L
    }

    init {

        if (surfaceHolder != null) {
            mediaPlayer.setVideoSurfaceHolder(surfaceHolder)
        }

        mHandlerThread.start()

        // Bound to the player's application looper, so the ticker and the player callbacks run on
        // the same thread and `isPlaying` is read there.
        handler = Handler(mediaPlayer.applicationLooper)

        mediaPlayer.addListener(object : Player.Listener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_IDLE -> {
                        handler.removeCallbacks(runnable)
                        // Idle with an error means loading or playback failed and the user sees a
                        // toast; idle without an error only stops the ticker.
                        if (mediaPlayer.playerError != null)
                            Toast.makeText(context, R.string.media_cannot_be_read, Toast.LENGTH_LONG).show()
                    }
                    Player.STATE_READY -> {
                        handler.post(runnable)
                        onReadyListener?.invoke()
                    }
                    Player.STATE_ENDED -> {
                        // The completion listener fires only if playback was no longer requested
                        // when the end was reached. `pauseVideo` runs in both cases, which clears
                        // `playWhenReady` and stops the ticker.
                        if (!mediaPlayer.playWhenReady) {
                            onCompletedListener?.invoke()
                        }
                        pauseVideo()
                    }
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                onPlayingStateChanged?.invoke(isPlaying)
            }

            override fun onPositionDiscontinuity(reason: Int) {
                // In playlist mode, an automatic move to the next item clears `playWhenReady`, so
                // the player halts at the start of each following file instead of running on.
                if (usePlaylistMode && reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                    mediaPlayer.playWhenReady = false
                }
            }
        })
    }

    fun prepare(listUri: Array<Uri>) {
        // Calling this in single-file mode logs an error and returns without preparing anything.
        if (!usePlaylistMode) {
            Timber.e("On ne peut pas préparer avec une liste de fichiers si usePlaylistMode = false")
            return
        }
        val meter = DefaultBandwidthMeter.Builder(context).build()

        // Produces DataSource instances through which media data is loaded.
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, "yourApplicationName"), meter
        )

// This is the MediaSource representing the media to be played.
        val concatenatingMediaSource = ConcatenatingMediaSource()
        // One progressive source per Uri, in array order, so index i in `loadPlaylistFile` plays
        // `listUri[i]`; an empty array gives an empty concatenation.
        for (uri in listUri) {
            val videoSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri))
            concatenatingMediaSource.addMediaSource(videoSource)
        }
// Prepare the player with the source.
        mediaPlayer.prepare(concatenatingMediaSource)
    }

    fun prepare(media: Uri, subtitles: Sub? = null) {
        // In playlist mode this logs and returns, leaving the player unprepared.
        if (usePlaylistMode) {
            Timber.e("On ne peut pas préparer avec un fichier seul si usePlaylistMode = true")
            return
        }

        val audioSource: MediaSource =
            ProgressiveMediaSource.Factory(datasourceFactory).createMediaSource(
                MediaItem.fromUri(media)
            )

        if (subtitles != null) {
            // Marks the track as SubRip and default-selected, tagged with `keyLang`, so the
            // renderer shows it without an explicit track choice.
            val subtitleFormat = MediaItem.SubtitleConfiguration.Builder(subtitles.fileUri)
                .setMimeType(MimeTypes.APPLICATION_SUBRIP)
                .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                .setLanguage(subtitles.keyLang)
                .build()
            // `C.TIME_UNSET` leaves the subtitle duration unknown; merging it with the media
            // source plays both in parallel.
            val subtitleSource = SingleSampleMediaSource
                .Factory(datasourceFactory)
                .createMediaSource(subtitleFormat, C.TIME_UNSET)

            // Plays the video with the sideloaded subtitle.
            mediaPlayer.prepare(MergingMediaSource(audioSource, subtitleSource), false, false)
        } else {
            // Both flags false keep the previous position and state instead of resetting them on
            // re-prepare.
            mediaPlayer.prepare(audioSource, false, false)
        }

    }

    fun loadPlaylistFile(videoId: Int) {
        if (!usePlaylistMode) {
            Timber.e("On ne peut pas load un fichier de la playlist si usePlaylistMode = false")
            return
        }
        // `videoId` is used as the playlist window index, and playback moves to position 0 of that
        // item.
        mediaPlayer.seekTo(videoId, 0L)
    }

    fun setOnCompletedListener(fn: () -> Unit) {
        this.onCompletedListener = fn
    }

    fun setOnReadyListener(fn: () -> Unit) {
        this.onReadyListener = fn
    }

    fun setCurrentPositionListener(fn: () -> Unit) {
        this.onCurrentPositionListener = fn
    }

    fun onPlayingStateChanged(fn: (Boolean) -> Unit) {
        this.onPlayingStateChanged = fn
    }

    fun pauseVideo() {
        mediaPlayer.pause()
        handler.removeCallbacks(runnable)
    }

    fun startVideo() {
        // The ticker is posted before `play`, so position updates begin with playback.
        handler.post(runnable)
        mediaPlayer.play()
    }

    fun isPlaying(): Boolean {
        return mediaPlayer.isPlaying
    }

    fun currentPosition(): Long {
        return mediaPlayer.currentPosition
    }

    fun seekTo(seekTime: Long) {
        mediaPlayer.seekTo(seekTime)
        // Notifies immediately so listeners refresh after a seek even when paused, when the ticker
        // does not report.
        onCurrentPositionListener?.invoke()
    }

    fun release() {
        // Removing the ticker first keeps it from querying the player after `release`.
        handler.removeCallbacks(runnable)
        onCompletedListener = null
        onReadyListener = null
        onCurrentPositionListener = null
        mediaPlayer.stop()
        mediaPlayer.release()
        mHandlerThread.quitSafely()
    }
}
