/*
 * Shows one poll question in a fragment and then its results, with the UI written in Compose.
 * onCreate reads a PlayerMediaQuiz and an editor flag from the arguments set by newInstance and
 * passes them to a Koin-provided PlayQuizPollViewModel. The ComposeView observes quizStateLiveData
 * and draws QuizPage, which switches on the state. InProgress shows the question with checkboxes
 * or radio buttons and a confirm button. Loading and Result share one results layout that shows a
 * spinner until responses arrive. Answer clicks and confirm go straight to view model methods,
 * which then publish the next state.
 */
package com.norbetra.speachrecorder.feature.player.quiz.poll

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norbetra.domain.quiz.QuestionAnswered
import com.norbetra.domain.quiz.QuizAnswered
import com.norbetra.sharedmodel.PlayerMediaQuiz
import com.norbetra.sharedmodel.QuizQuestionTypeEnum
import com.norbetra.speachrecorder.R
import com.norbetra.speachrecorder.composablecomponents.buttons.ButtonStyle
import com.norbetra.speachrecorder.composablecomponents.buttons.getButtonHeight
import com.norbetra.speachrecorder.composablecomponents.theme.MyColors
import com.norbetra.speachrecorder.composablecomponents.theme.Shapes
import com.norbetra.speachrecorder.composablecomponents.theme.SpeachTheme
import com.norbetra.speachrecorder.feature.player.core.PlayerControlMode
import com.norbetra.speachrecorder.feature.player.core.SpeachMediaFragment
import com.norbetra.speachrecorder.feature.player.playablemedia.MissingArgumentException
import com.norbetra.speachrecorder.feature.player.quiz.composable.BottomPageContainer
import com.norbetra.speachrecorder.feature.player.quiz.composable.CheckBoxRow
import com.norbetra.speachrecorder.feature.player.quiz.composable.MyCheckBox
import com.norbetra.speachrecorder.feature.player.quiz.composable.MyQuizWebView
import com.norbetra.speachrecorder.feature.player.quiz.composable.MyRadioButton
import com.norbetra.speachrecorder.feature.player.quiz.composable.QuizInfoMessage
import com.norbetra.speachrecorder.feature.player.quiz.composable.RadioButtonRow
import org.koin.androidx.viewmodel.ext.android.viewModel

class PlayQuizPollFragment : SpeachMediaFragment() {
    override fun getPlayContext(): PlayerControlMode = PlayerControlMode.Quiz

    /**
     * Resolved lazily by Koin on first access, which happens in onCreate, and scoped to this
     * fragment.
     */
    private val viewModel: PlayQuizPollViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment built without arguments fails here, so it has to be created through
        // newInstance.
        val mediaMap = arguments ?: throw MissingArgumentException()
        // Runs on every onCreate, including when the fragment is recreated. A missing IS_EDITOR
        // entry reads as false, and a missing MEDIA entry makes the non-null cast throw.
        viewModel.setMedia(
            media = mediaMap.getSerializable(MEDIA) as PlayerMediaQuiz,
            isEditor = mediaMap.getBoolean(IS_EDITOR)
        )
    }

    /**
     * Returns a layout that must contain a ComposeView with id composeView. attachToRoot is false
     * because the fragment manager attaches the view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_compose, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val composeView = view.findViewById<ComposeView>(R.id.composeView)
        composeView.setContent {
            SpeachTheme {
                // observeAsState gives null until the LiveData holds a value, so nothing is drawn
                // before the view model publishes its first state.
                viewModel.quizStateLiveData.observeAsState().value?.let {
                    // Method references keep the composable free of the view model. Confirm maps
                    // to quizFinished, and the two answer callbacks map to the matching click
                    // handlers.
                    QuizPage(
                        quizState = it,
                        onConfirmButtonClick = viewModel::quizFinished,
                        onCheckBoxClick = viewModel::onCheckBoxClick,
                        onRadioButtonClick = viewModel::onRadioButtonClick,
                    )
                }
            }
        }
    }

    companion object {
        const val IS_EDITOR = "is_editor"
        const val MEDIA = "media"

        /**
         * Media travels as a Serializable, and the editor flag as a boolean, under the MEDIA and
         * IS_EDITOR keys that onCreate reads back.
         */
        fun newInstance(media: PlayerMediaQuiz, isEditor: Boolean) = PlayQuizPollFragment().apply {
            arguments = Bundle().apply {
                putSerializable(MEDIA, media)
                putBoolean(IS_EDITOR, isEditor)
            }
        }
    }
}

/**
 * Shared by the Loading and Result states. Loading leaves responses and quizQuestionTypeEnum at
 * null, which shows a spinner in place of the result cards.
 */
@Composable
private fun PollResultComponent(
    label: String,
    information: String,
    responses: List<ResultResponse>? = null,
    quizQuestionTypeEnum: QuizQuestionTypeEnum? = null
) {
    // The padding is applied before verticalScroll, so the margins sit outside the scrolling area
    // and the content scrolls inside them.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 100.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        QuestionTitle(label, Modifier.align(Alignment.Start))

        // The HTML block appears only for non-blank information, and its height is capped at 250dp
        // so it cannot push the results off screen.
        if (information.isNotBlank()) {
            MyQuizWebView(
                html = information,
                modifier = Modifier
                    .align(Alignment.Start)
                    .padding(top = 8.dp)
                    .heightIn(min = 0.dp, max = 250.dp)
            )
        }

        Spacer(modifier = Modifier.padding(top = 24.dp))
        // Result
        Text(
            text = stringResource(R.string.quiz_poll_result_title),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.subtitle1
                .copy(
                    color = MyColors.black,
                    textAlign = TextAlign.Center
                )
        )

        Spacer(modifier = Modifier.padding(top = 24.dp))

        // Both values are needed to draw cards. If either is null, the spinner is shown.
        if (responses != null && quizQuestionTypeEnum != null) {
            // The index is ignored. A 24dp spacer follows every card, including the last one.
            responses.forEachIndexed { _, response ->
                PollResultCard(
                    response = response,
                    quizQuestionTypeEnum = quizQuestionTypeEnum
                )
                Spacer(modifier = Modifier.padding(bottom = 24.dp))
            }
        } else {
            // fillMaxWidth followed by wrapContentWidth gives the indicator the full row width and
            // then centres it at its own width.
            CircularProgressIndicator(
                modifier = Modifier
                    .height(32.dp)
                    .fillMaxWidth()
                    .wrapContentWidth()
            )
        }


    }
}

/**
 * Draws one answer as a card: a shaded bar shows the answer's share, and the label and counts sit
 * on top of it.
 */
@Composable
private fun PollResultCard(
    response: ResultResponse,
    quizQuestionTypeEnum: QuizQuestionTypeEnum
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = Shapes.small,
        border = BorderStroke(1.dp, MyColors.light1)
    ) {
        // IntrinsicSize.Min sets this Box to the Row's height, so the bar's fillMaxHeight matches
        // the text height instead of the incoming maximum.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent)
                .height(IntrinsicSize.Min)
        ) {

            // Drawn before the Row, so it sits behind it. percentage is a 0–100 style value
            // divided into a fraction; for example, 40 gives 0.4, and the bar covers 40% of the
            // card width.
            Box(
                modifier = Modifier
                    .fillMaxWidth(response.percentage.div(100f))
                    .fillMaxHeight()
                    .background(MyColors.light1)
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon echoes the question's input style. Single-choice and true/false
                // questions get a radio button, and every other type gets a checkbox. Each icon is
                // disabled, unselected and has an empty handler, so it only serves as decoration.
                when (quizQuestionTypeEnum) {
                    QuizQuestionTypeEnum.QUESTION_CHOIX_UNIQUE,
                    QuizQuestionTypeEnum.QUESTION_VRAI_FAUX -> {
                        MyRadioButton(
                            selected = false,
                            onClick = {},
                            modifier = Modifier.size(20.dp),
                            enabled = false
                        )
                    }
                    else -> {
                        MyCheckBox(
                            checked = false,
                            onCheckedChange = { },
                            modifier = Modifier.size(20.dp),
                            enabled = false
                        )
                    }
                }
                Column(modifier = Modifier.padding(start = 16.dp)) {
                    Text(
                        text = response.label,
                        style = MaterialTheme.typography.body1
                            .copy(color = MyColors.black)
                    )
                    Row(verticalAlignment = Alignment.Top) {
                        // The vote count nbResultat is placed into the quiz_poll_result_vote_value
                        // string resource.
                        Text(
                            text = stringResource(
                                R.string.quiz_poll_result_vote_value,
                                response.nbResultat
                            ),
                            style = MaterialTheme.typography.body2
                                .copy(color = MyColors.dark)
                        )
                        Text(
                            text = "∙",
                            modifier = Modifier.padding(start = 4.dp),
                            style = MaterialTheme.typography.body2
                                .copy(color = MyColors.dark)
                        )
                        // The value is put into the string template as it is and followed by a
                        // percent sign, so 40 renders as 40%.
                        Text(
                            text = "${response.percentage}%",
                            modifier = Modifier.padding(start = 8.dp),
                            style = MaterialTheme.typography.body2
                                .copy(color = MyColors.black, fontWeight = FontWeight.Black)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders each state in its own layout. Any state other than InProgress, Loading or Result falls
 * to the empty branch and draws nothing.
 */
@Composable
fun QuizPage(
    quizState: QuizPollState,
    onConfirmButtonClick: () -> Unit,
    onCheckBoxClick: (Boolean, QuizAnswered) -> Unit,
    onRadioButtonClick: (QuizAnswered) -> Unit
) = when (quizState) {
    is QuizPollState.InProgress -> {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f, false) lets the question column use at most the space left over, so
            // BottomPage stays on screen. The column scrolls once its content is taller than that
            // space.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp, vertical = 24.dp)
                    .weight(1f, false)
                    .verticalScroll(rememberScrollState())
            ) {

                QuestionPage(
                    quizState.questionAnswered,
                    onCheckBoxClick,
                    onRadioButtonClick
                )

                // Editors see why they cannot confirm. This pairs with the disabled button in
                // BottomPage.
                if (quizState.isQuizEditor) {
                    Spacer(modifier = Modifier.padding(top = 24.dp))
                    QuizInfoMessage(message = stringResource(R.string.quiz_cannot_confirm_answer_since_editor_label))
                }
            }

            BottomPage(
                state = quizState,
                onConfirmButtonClick = onConfirmButtonClick
            )
        }
    }
    is QuizPollState.Loading -> {
        // Only the label and information are passed, so PollResultComponent shows the spinner in
        // place of results.
        PollResultComponent(
            label = quizState.label,
            information = quizState.information
        )
    }

    is QuizPollState.Result -> {
        // The final state has every field set, so each response is drawn as a PollResultCard.
        PollResultComponent(
            label = quizState.result.label,
            information = quizState.result.information,
            responses = quizState.result.responses,
            quizQuestionTypeEnum = quizState.result.quizQuestionTypeEnum
        )
    }
    else -> {}
}

/**
 * The container is always drawn, but the button appears only for InProgress. QuizPage only calls
 * this from its InProgress branch.
 */
@Composable
private fun BottomPage(state: QuizPollState, onConfirmButtonClick: () -> Unit) {
    BottomPageContainer {
        if (state is QuizPollState.InProgress) {
            // The button is disabled for quiz editors, so they cannot submit answers.
            ButtonStyle(
                onClick = onConfirmButtonClick,
                text = stringResource(id = R.string.confirm),
                enabled = !state.isQuizEditor,
                borderColor = MyColors.primary,
                backgroundColor = MyColors.primary,
                contentColor = MyColors.white,
                modifier = Modifier
                    .height(getButtonHeight())
                    .fillMaxWidth()
            )
        }
    }

}

/**
 * Uses a ColumnScope receiver so the title and HTML block can call align inside the caller's
 * Column.
 */
@Composable
private fun ColumnScope.QuestionPage(
    answered: QuestionAnswered,
    onCheckBoxClick: (Boolean, QuizAnswered) -> Unit,
    onRadioButtonClick: (QuizAnswered) -> Unit
) {
    QuestionTitle(answered.label, Modifier.align(Alignment.Start))

    if (answered.information.isNotBlank()) {
        // Uses the same 250dp height cap and non-blank check as the results layout.
        MyQuizWebView(
            html = answered.information,
            modifier = Modifier
                .align(Alignment.Start)
                .padding(top = 8.dp)
                .heightIn(min = 0.dp, max = 250.dp)
        )
    }

    Spacer(modifier = Modifier.padding(top = 16.dp))
    QuestionAnswers(answered, onCheckBoxClick, onRadioButtonClick)
}

/**
 * Multiple-choice questions get checkbox rows that report the checked flag together with the
 * answer. Single-choice and true/false questions get radio rows that also receive questionState.
 * Any other type shows no answer rows.
 */
@Composable
private fun QuestionAnswers(
    answered: QuestionAnswered,
    onCheckBoxClick: (Boolean, QuizAnswered) -> Unit,
    onRadioButtonClick: (QuizAnswered) -> Unit
) = when (answered.type) {
    QuizQuestionTypeEnum.QUESTION_CHOIX_MULTIPLE -> {
        answered.answers.forEachIndexed { _, item ->
            CheckBoxRow(item, onCheckBoxClick)
        }
    }
    QuizQuestionTypeEnum.QUESTION_CHOIX_UNIQUE,
    QuizQuestionTypeEnum.QUESTION_VRAI_FAUX -> {
        answered.answers.forEachIndexed { _, item ->
            RadioButtonRow(item, answered.questionState, onRadioButtonClick)
        }
    }
    else -> {}
}


/**
 * Gives the question label the same black, heavy body1 style in both the question view and the
 * results view.
 */
@Composable
private fun QuestionTitle(title: String, modifier: Modifier) {
    Text(
        text = title,
        modifier = modifier,
        style = MaterialTheme.typography.body1
            .copy(color = MyColors.black, fontWeight = FontWeight.Black)
    )
}
