/*
 * Renders a quiz for one media item as a Compose screen hosted in a fragment. onCreate reads a
 * PlayerMediaQuiz from the fragment arguments and hands it to the view model. onViewCreated then
 * observes two LiveData streams and passes their values to QuizPage. QuizPage shows either the
 * question screen or the finish screen, depending on QuizState. Every user action travels back as
 * a callback to a view model method, and the resulting state returns through LiveData, which
 * drives recomposition. Answer rows take input only while a question is IN_PROGRESS or ERROR; in
 * CORRECTED each answer is marked right, wrong or neutral.
 */
package com.norbetra.speachrecorder.feature.player.quiz.quizSimple

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norbetra.domain.quiz.QuestionAnswered
import com.norbetra.domain.quiz.QuestionState
import com.norbetra.domain.quiz.QuizAnswered
import com.norbetra.sharedmodel.PlayerMediaQuiz
import com.norbetra.sharedmodel.QuizQuestionTypeEnum
import com.norbetra.speachrecorder.R
import com.norbetra.speachrecorder.composablecomponents.buttons.ButtonStyle
import com.norbetra.speachrecorder.composablecomponents.buttons.getButtonHeight
import com.norbetra.speachrecorder.composablecomponents.theme.MyColors
import com.norbetra.speachrecorder.composablecomponents.theme.SpeachTheme
import com.norbetra.speachrecorder.feature.player.core.PlaySpeachActivity
import com.norbetra.speachrecorder.feature.player.core.PlayerControlMode
import com.norbetra.speachrecorder.feature.player.core.SpeachMediaFragment
import com.norbetra.speachrecorder.feature.player.playablemedia.MissingArgumentException
import com.norbetra.speachrecorder.feature.player.quiz.composable.BottomPageContainer
import com.norbetra.speachrecorder.feature.player.quiz.composable.MyCheckBox
import com.norbetra.speachrecorder.feature.player.quiz.composable.MyQuizWebView
import com.norbetra.speachrecorder.feature.player.quiz.composable.MyRadioButton
import com.norbetra.speachrecorder.feature.player.quiz.model.QuizState
import kotlinx.coroutines.delay
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Must be created through newInstance, because onCreate requires the MEDIA argument and fails
 * without it.
 */
class PlayQuizSimpleFragment : SpeachMediaFragment() {

    private val viewModel: PlayQuizSimpleViewModel by viewModel()
    /**
     * Reported to the SpeachMediaFragment base as the control mode for this screen.
     */
    override fun getPlayContext() = PlayerControlMode.Quiz

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment built without newInstance has no arguments and fails here with
        // MissingArgumentException.
        val arguments = arguments ?: throw MissingArgumentException()
        // The cast throws if the MEDIA entry is absent or is not a PlayerMediaQuiz.
        val media = arguments.getSerializable(MEDIA) as PlayerMediaQuiz
        // Runs in onCreate, so the media is set before onViewCreated starts observing the view
        // model's LiveData.
        viewModel.setMedia(media)
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View {
        // The inflated layout must contain a ComposeView with id composeView, which onViewCreated
        // looks up.
        return inflater.inflate(R.layout.layout_compose,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val composeResultView = view.findViewById<ComposeView>(R.id.composeView)

        composeResultView.setContent {
            SpeachTheme {
                // observeAsState yields null until the LiveData holds a value; QuizPage draws
                // nothing for a null state.
                val quizState = viewModel.quizStateLiveData.observeAsState()
                val questionAnswered = viewModel.questionAnsweredLiveData.observeAsState()

                QuizPage(
                    question = questionAnswered.value,
                    state = quizState.value,
                    onCheckBoxClick = viewModel::onCheckBoxClick,
                    onConfirmButtonClick = viewModel::onConfirmButtonClick,
                    onCorrectionClick = viewModel::onCorrectionClick,
                    onNextBtnClick = viewModel::onNextBtnClick,
                    onRadioButtonClick = viewModel::onRadioButtonClick,
                    onNextChapterClick = { (requireActivity() as PlaySpeachActivity).goNextChapter() },
                    onRestartQuizClick = viewModel::onRestartQuizClick
                )
            }
        }
    }

    companion object {
        /**
         * Bundle key written by newInstance and read back in onCreate.
         */
        const val MEDIA = "media"

        /**
         * Stores the media as a Serializable under MEDIA, which is the only way onCreate can
         * obtain it.
         */
        fun  newInstance(media: PlayerMediaQuiz): PlayQuizSimpleFragment {
            val fragment = PlayQuizSimpleFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(MEDIA, media)
            }
            return fragment
        }
    }
}

/**
 * Preview shows only an empty themed column, with no quiz content.
 */
@Preview
@Composable
fun QuizPagePreview() {
    SpeachTheme {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
        }
    }
}

/**
 * Picks the screen from QuizState; a null or unlisted state, or IN_PROGRESS with a null question,
 * draws nothing.
 */
@Composable
internal fun QuizPage(
    question: QuestionAnswered?,
    state: QuizState?,
    onCheckBoxClick: (Boolean, QuizAnswered) -> Unit,
    onConfirmButtonClick: () -> Unit,
    onCorrectionClick: () -> Unit,
    onNextBtnClick: () -> Unit,
    onRadioButtonClick: (QuizAnswered) -> Unit,
    onNextChapterClick: () -> Unit,
    onRestartQuizClick: () -> Unit
) {
    when (state) {
        QuizState.IN_PROGRESS -> {
            // The question LiveData can still be empty while the state is IN_PROGRESS; the page
            // stays blank until it arrives.
            question?.let {
                QuestionPage(
                    question = it,
                    onCheckBoxClick = onCheckBoxClick,
                    onConfirmButtonClick = onConfirmButtonClick,
                    onCorrectionClick = onCorrectionClick,
                    onNextBtnClick = onNextBtnClick,
                    onRadioButtonClick = onRadioButtonClick
                )
            }
        }

        QuizState.FINISHED -> {
            QuizFinishPage(
                onRestartQuizClick = onRestartQuizClick,
                onNextChapterClick = onNextChapterClick
            )
        }

        else -> {}
    }
}

/**
 * A Box overlays two columns: a centered icon with the completion title, and a bottom-aligned
 * divider above a row of two buttons that leaves 124dp free below it.
 */
@Composable
private fun QuizFinishPage(
    onRestartQuizClick: () -> Unit,
    onNextChapterClick: () -> Unit
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.fillMaxWidth().align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_format_list_checkbox),
                contentDescription = "",
                modifier = Modifier.size(64.dp)
            )

            Text(
                text = stringResource(R.string.quiz_completed_assessment_title),
                style = MaterialTheme.typography.h2,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
        }

        Column(
            modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Divider(modifier = Modifier, color = MyColors.light1, thickness = 1.dp)
            Row(
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 124.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Both buttons carry weight 1f, so they split the row width equally after the 16dp
                // spacer; Restart is outlined and Next is filled with the primary color.
                ButtonStyle(
                    modifier = Modifier.weight(1f),
                    onClick = onRestartQuizClick,
                    text = stringResource(R.string.common_restart),
                    enabled = true,
                    borderColor = MyColors.dark,
                    backgroundColor = MyColors.white,
                    contentColor = MyColors.black,
                    rowModifier = Modifier.height(getButtonHeight()).weight(1f),
                )
                Spacer(modifier = Modifier.width(16.dp))
                ButtonStyle(
                    modifier = Modifier.weight(1f),
                    onClick = onNextChapterClick,
                    text = stringResource(R.string.common_next),
                    borderColor = MyColors.primary,
                    backgroundColor = MyColors.primary,
                    contentColor = MyColors.white,
                    rowModifier = Modifier.height(getButtonHeight()).weight(1f),
                )
            }
        }
    }
}

/**
 * Stacks a scrollable area holding the title, optional HTML info, answers and result message above
 * a fixed bottom button bar.
 */
@Composable
private fun QuestionPage(
    question: QuestionAnswered,
    onCheckBoxClick: (Boolean, QuizAnswered) -> Unit,
    onConfirmButtonClick: () -> Unit,
    onCorrectionClick: () -> Unit,
    onNextBtnClick: () -> Unit,
    onRadioButtonClick: (QuizAnswered) -> Unit
) {
    val scrollState = rememberScrollState()
    // Shared between the wrapped confirm callback, which sets it, and the LaunchedEffect below,
    // which reads and clears it.
    val shouldScrollToBottom = remember { mutableStateOf(false) }

    // After confirming, scroll down so the result message below the answers is visible
    LaunchedEffect(shouldScrollToBottom.value) {
        // The effect is keyed on the flag, so it restarts when confirm sets it to true; the short
        // wait lets the new result message be laid out before maxValue is read.
        delay(100)
        if (shouldScrollToBottom.value) {
            scrollState.animateScrollTo(scrollState.maxValue)
            // Clearing the flag relaunches the effect once more; after the delay it finds false
            // and does nothing, ready for the next confirm.
            shouldScrollToBottom.value = false
        }
    }

    // SpaceBetween, together with weight(1f) on the inner column, keeps BottomPage at the bottom
    // while only the content above it scrolls.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the scroll area all height BottomPage leaves free, so verticalScroll
        // has a bounded viewport and maxValue reflects the overflow.
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 24.dp).weight(1f)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The paged title and the label are joined by one space; for example "1/5" and
            // "Capital?" give "1/5 Capital?".
            QuestionTitle(
                title = "${question.pagedTitle} ${question.label}",
                Modifier.align(Alignment.Start)
            )

            // The HTML information block appears only when non-blank and is capped at 250dp high.
            if (question.information.isNotBlank()) {
                MyQuizWebView(
                    modifier = Modifier
                        .align(Alignment.Start)
                        .padding(top = 8.dp)
                        .heightIn(min = 0.dp, max = 250.dp),
                    html = question.information
                )
            }

            Spacer(modifier = Modifier.padding(top = 16.dp))

            QuestionAnswers(
                question = question,
                onCheckBoxClick = onCheckBoxClick,
                onRadioButtonClick = onRadioButtonClick
            )
        }

        BottomPage(
            question = question,
            onConfirmButtonClick = {
                shouldScrollToBottom.value = true
                onConfirmButtonClick()
            },
            onNextBtnClick = onNextBtnClick,
            onCorrectionClick = onCorrectionClick
        )
    }
}

@Composable
private fun BottomPage(
    question: QuestionAnswered,
    onConfirmButtonClick: () -> Unit,
    onNextBtnClick: () -> Unit,
    onCorrectionClick: () -> Unit
) {
    // The button set follows QuestionState: confirm only, next only, or correction plus confirm.
    BottomPageContainer(
        content = {
            when (question.questionState) {
                QuestionState.IN_PROGRESS -> {
                    ButtonStyle(
                        onClick = onConfirmButtonClick,
                        text = stringResource(R.string.confirm),
                        enabled = question.isConfirmButtonEnable,
                        borderColor = MyColors.primary,
                        backgroundColor = MyColors.primary,
                        contentColor = MyColors.white,
                        rowModifier = Modifier.height(getButtonHeight()).fillMaxWidth(),
                    )
                }

                // After a correct answer or a shown correction, the only action is moving on.
                QuestionState.SUCCESS,
                QuestionState.CORRECTED -> {
                    ButtonStyle(
                        onClick = onNextBtnClick,
                        text = stringResource(R.string.common_next),
                        borderColor = MyColors.primary,
                        backgroundColor = MyColors.primary,
                        contentColor = MyColors.white,
                        rowModifier = Modifier.height(getButtonHeight()).fillMaxWidth(),
                    )
                }

                // After a wrong answer the user can either ask for the correction or change the
                // selection and confirm again.
                QuestionState.ERROR -> {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        ButtonStyle(
                            modifier = Modifier.weight(1f),
                            onClick = onCorrectionClick,
                            text = stringResource(R.string.quiz_correction_btn),
                            enabled = true,
                            borderColor = MyColors.dark,
                            backgroundColor = MyColors.white,
                            contentColor = MyColors.black,
                            rowModifier = Modifier.height(getButtonHeight()).weight(1f),
                        )
                        Spacer(modifier = Modifier.width(16.dp))
                        ButtonStyle(
                            modifier = Modifier.weight(1f),
                            onClick = onConfirmButtonClick,
                            text = stringResource(R.string.confirm),
                            enabled = question.isConfirmButtonEnable,
                            borderColor = MyColors.primary,
                            backgroundColor = MyColors.primary,
                            contentColor = MyColors.white,
                            rowModifier = Modifier.height(getButtonHeight()).weight(1f),
                        )
                    }
                }

                else -> {}
            }
        }
    )
}

/**
 * Chooses single-choice radio rows for unique-choice and true/false questions and checkbox rows
 * for multiple choice, then adds the message for the current state; other question types show no
 * answers.
 */
@Composable
private fun QuestionAnswers(
    question: QuestionAnswered,
    onCheckBoxClick: (Boolean, QuizAnswered) -> Unit,
    onRadioButtonClick: (QuizAnswered) -> Unit
) {
    when (question.type) {
        QuizQuestionTypeEnum.QUESTION_CHOIX_UNIQUE,
        QuizQuestionTypeEnum.QUESTION_VRAI_FAUX -> {
            question.answers.forEach { answer ->
                RadioButtonRow(
                    quizAnswered = answer,
                    questionState = question.questionState,
                    onRadioButtonClick = onRadioButtonClick
                )
            }
        }

        QuizQuestionTypeEnum.QUESTION_CHOIX_MULTIPLE -> {
            question.answers.forEach { answer ->
                CheckBoxRow(
                    quizAnswered = answer,
                    onCheckBoxClick = onCheckBoxClick,
                    questionState = question.questionState
                )
            }
        }

        else -> {}
    }

    // SUCCESS shows any explanation followed by the success banner, ERROR shows only the error
    // banner, CORRECTED shows only the explanation, and IN_PROGRESS shows nothing.
    when (question.questionState) {
        QuestionState.IN_PROGRESS -> {}

        QuestionState.SUCCESS -> {
            // A blank correction adds neither the explanation box nor its spacer.
            if (question.correction.isNotBlank()){
                Spacer(modifier = Modifier.height(16.dp))
                ExplanationMessage(explanationMessage = question.correction)
            }
            Spacer(modifier = Modifier.height(16.dp))
            SuccessMessage()
        }

        QuestionState.ERROR -> {
            Spacer(modifier = Modifier.height(16.dp))
            ErrorMessage()
        }

        QuestionState.CORRECTED -> {
            if (question.correction.isNotBlank()){
                Spacer(modifier = Modifier.height(16.dp))
                ExplanationMessage(explanationMessage = question.correction)
            }
        }
    }
}

@Composable
private fun QuestionTitle(
    title: String,
    modifier: Modifier
) {
    Text(
        text = title,
        modifier = modifier,
        style = MaterialTheme.typography.body1.copy(color = MyColors.black, fontWeight = FontWeight.Black)
    )
}

/**
 * Red-tinted rounded banner whose background is the danger color at 20% alpha.
 */
@Composable
private fun ErrorMessage() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MyColors.danger.copy(alpha = 0.2f))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_alert_circle_outline_red),
            contentDescription = "",
            modifier = Modifier.size(16.dp)
        )

        Text(
            text = stringResource(R.string.quiz_answers_are_not_correct_message),
            modifier = Modifier.padding(start = 16.dp),
            style = MaterialTheme.typography.body1.copy(MyColors.black)
        )
    }
}

/**
 * Green counterpart of ErrorMessage, using the success color at 20% alpha.
 */
@Composable
private fun SuccessMessage() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MyColors.success.copy(alpha = 0.2f))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_check_circle_outline_green),
            contentDescription = "",
            modifier = Modifier.size(16.dp)
        )

        Text(
            text = stringResource(R.string.quiz_correct_answers_message),
            modifier = Modifier.padding(start = 16.dp),
            style = MaterialTheme.typography.body1.copy(MyColors.black)
        )
    }
}

/**
 * Bordered box holding a fixed heading above the explanation rendered as HTML, capped at 250dp
 * high.
 */
@Composable
private fun ExplanationMessage(explanationMessage: String) {
    val stroke = BorderStroke(1.dp, SolidColor(MyColors.light1))
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(stroke, RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.quiz_explanation_message),
            style = MaterialTheme.typography.body1.copy(color = MyColors.black, fontWeight = FontWeight.Bold)
        )

        MyQuizWebView(
            modifier = Modifier
                .padding(top = 8.dp)
                .heightIn(min = 0.dp, max = 250.dp),
            html = explanationMessage
        )
    }
}

/**
 * One multiple-choice answer; the whole row and the checkbox both toggle it, but only while the
 * question is IN_PROGRESS or ERROR.
 */
@Composable
private fun CheckBoxRow(
    quizAnswered: QuizAnswered,
    onCheckBoxClick: (Boolean, QuizAnswered) -> Unit,
    questionState: QuestionState
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Clicks on the whole row are ignored outside IN_PROGRESS and ERROR. MyCheckBox
                // gets the same condition through enabled, so both need to change together.
                if (questionState == QuestionState.IN_PROGRESS ||
                    questionState == QuestionState.ERROR
                ) {
                    // Sends the inverse of the current selection; for example selectedAnswer false
                    // becomes onCheckBoxClick(true, answer), and the row only changes once the
                    // view model publishes it.
                    onCheckBoxClick(!quizAnswered.selectedAnswer, quizAnswered)
                }
            }
            .padding(vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        MyCheckBox(
            checked = quizAnswered.selectedAnswer,
            onCheckedChange = { onCheckBoxClick(it, quizAnswered) },
            modifier = Modifier.size(20.dp).padding(end = 8.dp),
            enabled = questionState == QuestionState.IN_PROGRESS ||
                    questionState == QuestionState.ERROR
        )

        // Shares TextAnswers with RadioButtonRow, so answer coloring is the same for both question
        // types.
        TextAnswers(questionState, quizAnswered)
    }
}

/**
 * Draws an answer label; only CORRECTED adds an icon, and the color rules differ between CORRECTED
 * and the other states.
 */
@Composable
private fun TextAnswers(questionState: QuestionState, quizAnswered: QuizAnswered) {
    when (questionState) {
        QuestionState.IN_PROGRESS,
        QuestionState.SUCCESS,
        QuestionState.ERROR -> {
            // Green only in SUCCESS for a right answer that is selected; since rightAnswer is true
            // there, the equality reduces to selectedAnswer being true.
            val choiceColor = if (
                questionState == QuestionState.SUCCESS &&
                quizAnswered.rightAnswer &&
                quizAnswered.selectedAnswer == quizAnswered.rightAnswer
            ) {
                MyColors.success
            } else MyColors.black

            Text(
                text = quizAnswered.label,
                modifier = Modifier.padding(start = 8.dp),
                style = MaterialTheme.typography.body1.copy(choiceColor)
            )
        }

        QuestionState.CORRECTED -> {

            // Right answers become true whether selected or not, selected wrong answers become
            // false, and unselected wrong answers become null; for example rightAnswer false with
            // selectedAnswer true gives false, a cross icon and the danger color.
            val valid = if (quizAnswered.rightAnswer) {
                true
            } else if (quizAnswered.selectedAnswer != quizAnswered.rightAnswer) {
                false
            } else null

            // A null result draws no icon, so neutral labels sit further left than marked ones.
            if (valid == true) {
                Image(
                    painter = painterResource(id = R.drawable.ic_check_success),
                    contentDescription = "",
                    modifier = Modifier.padding(start = 8.dp).size(16.dp)
                )
            } else if (valid == false) {
                Image(
                    painter = painterResource(id = R.drawable.ic_cross_error),
                    contentDescription = "",
                    modifier = Modifier.padding(start = 8.dp).size(16.dp)
                )
            }

            Text(
                text = quizAnswered.label,
                modifier = Modifier.padding(start = 8.dp),
                style = MaterialTheme.typography.body1.copy(
                    when (valid) {
                        true -> MyColors.success
                        false -> MyColors.danger
                        null -> MyColors.black
                    }
                )
            )
        }
    }
}

/**
 * Single-choice counterpart of CheckBoxRow with the same IN_PROGRESS or ERROR gating; clicking
 * sends the answer itself, so the view model must handle clearing the other selections and repeat
 * clicks.
 */
@Composable
private fun RadioButtonRow(
    quizAnswered: QuizAnswered,
    questionState: QuestionState,
    onRadioButtonClick: (QuizAnswered) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                if (questionState == QuestionState.IN_PROGRESS ||
                    questionState == QuestionState.ERROR
                ) {
                    onRadioButtonClick(quizAnswered)
                }
            }
            .padding(vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Unlike the checkbox, the radio button gets no end padding, so only the label's 8dp start
        // padding separates the two.
        MyRadioButton(
            selected = quizAnswered.selectedAnswer,
            onClick = { onRadioButtonClick(quizAnswered) },
            modifier = Modifier.size(20.dp),
            enabled = questionState == QuestionState.IN_PROGRESS ||
                    questionState == QuestionState.ERROR
        )

        TextAnswers(questionState, quizAnswered)
    }
}
