/*
 * Holds fixed composable lambdas that draw a quiz page from hard-coded sample data. One builds a
 * single corrected multiple-choice question and passes no-op handlers for every callback, and the
 * other places that page inside a full-size Surface.
 */
package com.norbetra.speachrecorder.feature.player.quiz.quizSimple

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norbetra.domain.quiz.QuestionAnswered
import com.norbetra.domain.quiz.QuestionState
import com.norbetra.domain.quiz.QuizAnswered
import com.norbetra.sharedmodel.QuizQuestionTypeEnum
import com.norbetra.speachrecorder.feature.player.quiz.model.QuizState

internal object PlayQuizSimpleFragmentSingletons {

	/**
	 * Renders QuizPage with one CORRECTED question holding two right answers, one selected and one
	 * not, while the quiz state stays IN_PROGRESS; no handler changes anything.
	 */
	val lambda1: @Composable () -> Unit = {
		QuizPage(
			question = QuestionAnswered(
				answers = listOf(
					QuizAnswered(
						id = 1, label = "Bonne réponse", rightAnswer = true, selectedAnswer = true
					), QuizAnswered(
						id = 1, label = "Bonne réponse", rightAnswer = true, selectedAnswer = false
					)
				),
				type = QuizQuestionTypeEnum.QUESTION_CHOIX_MULTIPLE,
				label = "Quelle est votre question ?",
				order = 2,
				correction = "Il y a deux réponse ici",
				information = "Mon information",
				id = 12,
				questionState = QuestionState.CORRECTED,
				pagedTitle = "1/4 -"
			), state = QuizState.IN_PROGRESS, onCheckBoxClick = { _, _ -> }, onRadioButtonClick = { }, onCorrectionClick = { }, onConfirmButtonClick = { }, onNextChapterClick = { }, onNextBtnClick = { }, onRestartQuizClick = { })
	}

	/**
	 * Uses lambda1 as the content of a Surface that fills all available space, so both lambdas
	 * show the same page.
	 */
	val lambda2: @Composable () -> Unit = {
		Surface(modifier = Modifier.fillMaxSize(), content = lambda1)
	}
}
