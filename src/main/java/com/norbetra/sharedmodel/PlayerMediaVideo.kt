package com.norbetra.sharedmodel

import com.norbetra.network.data.Annotation
import com.norbetra.network.data.SubtitleWS
import java.net.URI

data class PlayerMediaVideo(override var title: String,
                            override var chapterReference: Long = -1,
                            override var url: URI,
                            override var playableType: MediaPlayableType = MediaPlayableType.VIDEO,
                            override var duration: Double,
                            override var subtitles: List<SubtitleWS> = emptyList(),
                            var annotations: List<Annotation> = emptyList(),
                            var ratio: Double = standardRatio
                                           ) : MediaPlayable(title = title, chapterReference = chapterReference, url = url, duration = duration, playableType = playableType){
    companion object {
        var standardRatio: Double = 16.0/9.0
    }

}
