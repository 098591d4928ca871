/*
 * Holds composable lambdas that render QuizPage with fixed sample data, one lambda per exam state,
 * plus two that wrap those in a full-size Surface. Every QuizPage call gets no-op callbacks and a
 * CustomTimer made of three empty strings, so taps and timer updates change nothing.
 */
package com.norbetra.speachrecorder.feature.player.quiz.quizExam

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norbetra.domain.quiz.QuestionAnswered
import com.norbetra.domain.quiz.QuestionState
import com.norbetra.domain.quiz.QuizAnswered
import com.norbetra.sharedmodel.QuizQuestionTypeEnum
import com.norbetra.speachrecorder.feature.player.quiz.model.CustomTimer

// Preview content of the quiz page, in the finished and in the in-progress state.
object ComposableSingletonsPlayQuizExamFragmentKt {
    /**
     * The finished state gets fixed numbers and flags, so the result screen looks the same every
     * time it is rendered.
     */
    internal var lambda1: @Composable () -> Unit = {
        QuizPage(
            QuizExamState.Finished(QuizFinishedPageInfo(60, 50, 2, false, true), false),
            { _, _ -> },
            {},
            {},
            {},
            {},
            {},
            CustomTimer("", "", ""),
            {}
        )
    }

    /**
     * The lambda1 field is read each time this lambda runs, so reassigning lambda1 changes what
     * this Surface shows.
     */
    internal var lambda2: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize(), content = lambda1)
    }

    /**
     * Two answers share the same id and text and differ only in their last flag, and the question
     * is marked CORRECTED.
     */
    internal var lambda3: @Composable () -> Unit = {
        QuizPage(
            QuizExamState.InProgress(
                QuestionAnswered(
                    listOf(
                        QuizAnswered(1, "Bonne r\u00e9ponse", true, true),
                        QuizAnswered(1, "Bonne r\u00e9ponse", true, false)
                    ),
                    QuizQuestionTypeEnum.QUESTION_CHOIX_MULTIPLE,
                    "Quelle est votre question ?",
                    2,
                    "Il y a deux r\u00e9ponse ici",
                    "Mon information",
                    12,
                    QuestionState.CORRECTED,
                    pagedTitle = "1/4 -"
                )
            ),
            { _, _ -> },
            {},
            {},
            {},
            {},
            {},
            CustomTimer("", "", ""),
            {}
        )
    }

    /**
     * Like lambda2, this reads lambda3 at run time, so it only shows content if lambda3 is set.
     */
    internal var lambda4: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize(), content = lambda3)
    }
}
