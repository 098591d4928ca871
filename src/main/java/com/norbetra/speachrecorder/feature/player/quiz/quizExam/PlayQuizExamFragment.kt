/*
 * Hosts a quiz exam in a fragment and draws it with Compose. The fragment reads the quiz media and
 * an editor flag from its arguments and hands them to the view model in onCreate. It then observes
 * the view model's quiz state and timer LiveData and passes both to QuizPage. QuizPage switches on
 * the state subtype and picks a content block; the Initial, InProgress and Finished blocks each
 * put a weighted body above BottomPage, whose buttons also depend on the state. Every user action
 * goes back through callbacks bound to view model methods, and the only UI-local state is the pair
 * of confirmation-dialog flags in BottomPage.
 */
package com.norbetra.speachrecorder.feature.player.quiz.quizExam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norbetra.domain.quiz.QuestionAnswered
import com.norbetra.domain.quiz.QuizAnswered
import com.norbetra.sharedmodel.PlayerMediaQuiz
import com.norbetra.sharedmodel.QuizQuestionTypeEnum
import com.norbetra.speachrecorder.R
import com.norbetra.speachrecorder.composablecomponents.MyCustomDialog
import com.norbetra.speachrecorder.composablecomponents.buttons.ButtonStyle
import com.norbetra.speachrecorder.composablecomponents.buttons.getButtonHeight
import com.norbetra.speachrecorder.composablecomponents.theme.MyColors
import com.norbetra.speachrecorder.composablecomponents.theme.SpeachTheme
import com.norbetra.speachrecorder.feature.player.core.PlayerControlMode
import com.norbetra.speachrecorder.feature.player.core.SpeachMediaFragment
import com.norbetra.speachrecorder.feature.player.playablemedia.MissingArgumentException
import com.norbetra.speachrecorder.feature.player.quiz.composable.BottomPageContainer
import com.norbetra.speachrecorder.feature.player.quiz.composable.CheckBoxRow
import com.norbetra.speachrecorder.feature.player.quiz.composable.MyQuizWebView
import com.norbetra.speachrecorder.feature.player.quiz.composable.QuizInfoMessage
import com.norbetra.speachrecorder.feature.player.quiz.composable.QuizTimer
import com.norbetra.speachrecorder.feature.player.quiz.composable.RadioButtonRow
import com.norbetra.speachrecorder.feature.player.quiz.model.CustomTimer
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Fragment for the exam screen. It reports PlayerControlMode.Quiz as its play context, and it must
 * be created through newInstance, or with the same two argument keys, because onCreate rejects a
 * fragment that has no arguments.
 */
class PlayQuizExamFragment : SpeachMediaFragment() {

    override fun getPlayContext() = PlayerControlMode.Quiz

    /**
     * The Koin delegate resolves the view model lazily on first access. That first access is the
     * setMedia call in onCreate, so the view model already holds the media before the composition
     * starts observing it.
     */
    private val viewModel: PlayQuizExamViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments bundle is null, the elvis branch throws MissingArgumentException, so
        // the fragment cannot get past onCreate without data. The quiz and the editor flag are
        // pushed into the view model here, before onViewCreated, so the LiveData exists before any
        // observer attaches.
        arguments?.let { bundle ->
            val quizState = bundle.getSerializable(MEDIA) as PlayerMediaQuiz
            // getBoolean returns false when the key is absent, so a bundle without IS_EDITOR is
            // treated as a non-editor session.
            val isEditor = bundle.getBoolean(IS_EDITOR)
            viewModel.setMedia(quizState, isEditor)
        } ?: throw MissingArgumentException()
    }

    /**
     * The inflated layout must contain a ComposeView with id composeView, which onViewCreated
     * looks up. attachToRoot is false because the fragment manager attaches the returned view
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_compose, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val composeView = view.findViewById<ComposeView>(R.id.composeView)
        // Everything on screen is composed inside this ComposeView. Recomposition follows the two
        // observed LiveData values and the local dialog flags in BottomPage.
        composeView.setContent {
            SpeachTheme {
                // observeAsState starts from the LiveData's current value, which can be null
                // before the view model posts a state. The null check below means nothing is drawn
                // until the first state arrives.
                val quizState = viewModel.quizStateLiveData.observeAsState().value
                // The timer can stay null. QuizPage passes it only to the Initial and InProgress
                // blocks, and those skip the timer row when it is null.
                val timerProgress = viewModel.timerLiveData.observeAsState().value
                quizState?.let {
                    // The handlers are passed as method references. Note that the confirm button
                    // maps to onNextBtnClick, so confirming an answer is what moves the view model
                    // on to the next question.
                    QuizPage(
                        state = quizState,
                        onCheckBoxClick = viewModel::onCheckBoxClick,
                        onConfirmButtonClick = viewModel::onNextBtnClick,
                        onRadioButtonClick = viewModel::onRadioButtonClick,
                        onRestartQuizClick = viewModel::onRestartQuizClick,
                        onStartAssessmentClick = viewModel::onStartAssessmentClick,
                        onValidateQuizClick = viewModel::onValidateQuizClick,
                        timer = timerProgress,
                        onCloseTimeUpPopup = viewModel::onCloseTimeUpPopup
                    )
                }
            }
        }
    }

    /**
     * Design-time preview of a single-choice question with two answers and no timer. It exercises
     * the InProgress body, QuestionPage with radio rows, and the confirm button in BottomPage.
     */
    @Preview(showBackground = true)
    @Composable
    fun QuizPageInProgressPreview() {
        SpeachTheme {
            QuizPage(
                state = QuizExamState.InProgress(
                    QuestionAnswered(
                        answers = listOf(
                            QuizAnswered(id = 1, label = "Elegance", rightAnswer = true),
                            QuizAnswered(id = 2, label = "Satan", rightAnswer = false)
                        ),
                        type = QuizQuestionTypeEnum.QUESTION_CHOIX_UNIQUE,
                        label = "What Versace represent ?",
                        order = 1,
                        correction = "",
                        information = "",
                        id = 1,
                        pagedTitle = "1/1 -"
                    )
                ),
                onConfirmButtonClick = {},
                onCheckBoxClick = { _, _ -> },
                onRadioButtonClick = {},
                onRestartQuizClick = {},
                onStartAssessmentClick = {},
                onValidateQuizClick = {},
                timer = null,
                onCloseTimeUpPopup = {}
            )
        }
    }

    /**
     * Design-time preview of a finished attempt with a rate of 100 against a minimum of 50 and 2
     * tries left. Because isResultAboveMinimumRate is true, BottomPage shows the restart and
     * confirm pair instead of the single restart button.
     */
    @Preview(showBackground = true)
    @Composable
    fun QuizPageFinishedPreview() {
        SpeachTheme {
            QuizPage(
                state = QuizExamState.Finished(
                    QuizFinishedPageInfo(
                        successRate = 100,
                        minimumRateToValidate = 50,
                        nbTryLeft = 2,
                        isResultAboveMinimumRate = true
                    ),
                    isQuizEditor = false
                ),
                onConfirmButtonClick = {},
                onCheckBoxClick = { _, _ -> },
                onRadioButtonClick = {},
                onRestartQuizClick = {},
                onStartAssessmentClick = {},
                onValidateQuizClick = {},
                timer = null,
                onCloseTimeUpPopup = {}
            )
        }
    }

    /**
     * The two keys are shared by newInstance, which writes them, and onCreate, which reads them.
     * Changing one without the other breaks argument delivery.
     */
    companion object {
        const val MEDIA = "media"
        const val IS_EDITOR = "is_editor"

        /**
         * Builds the fragment with a bundle holding the quiz under MEDIA and the editor flag under
         * IS_EDITOR, the exact keys onCreate expects. Arguments set this way survive fragment
         * recreation.
         */
        fun newInstance(media: PlayerMediaQuiz, isEditor: Boolean): PlayQuizExamFragment {
            val playQuizFragment = PlayQuizExamFragment()
            val bundle = Bundle()
            bundle.putSerializable(MEDIA, media)
            bundle.putBoolean(IS_EDITOR, isEditor)
            playQuizFragment.arguments = bundle
            return playQuizFragment
        }
    }
}

/**
 * Stateless root composable: it holds no data of its own and only routes the state and callbacks
 * to the block for the current subtype. The outer column uses SpaceBetween, and each content block
 * is a ColumnScope extension, so its weight(1f) body fills the height left over by BottomPage.
 */
@Composable
fun QuizPage(
    state: QuizExamState,
    onCheckBoxClick: (Boolean, QuizAnswered) -> Unit,
    onConfirmButtonClick: () -> Unit,
    onRadioButtonClick: (QuizAnswered) -> Unit,
    onRestartQuizClick: () -> Unit,
    onStartAssessmentClick: () -> Unit,
    onValidateQuizClick: () -> Unit,
    timer: CustomTimer?,
    onCloseTimeUpPopup: () -> Unit
) {
    Column(
        modifier = Modifier.Companion.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Companion.Start
    ) {
        // The Validated state is drawn by ValidateStateContent alone, with no BottomPage, so that
        // screen has no action buttons. The Finished branch gets no timer. Any other subtype falls
        // into else and leaves the column empty.
        when (state) {
            is QuizExamState.Initial -> InitialStateContent(
                state = state,
                onConfirmButtonClick = onConfirmButtonClick,
                onRestartQuizClick = onRestartQuizClick,
                onStartAssessmentClick = onStartAssessmentClick,
                onValidateQuizClick = onValidateQuizClick,
                timer = timer
            )
            is QuizExamState.InProgress -> InProgressStateContent(
                progress = state,
                onConfirmButtonClick = onConfirmButtonClick,
                onRestartQuizClick = onRestartQuizClick,
                onStartAssessmentClick = onStartAssessmentClick,
                onValidateQuizClick = onValidateQuizClick,
                timer = timer,
                onCheckBoxClick = onCheckBoxClick,
                onRadioButtonClick = onRadioButtonClick
            )
            is QuizExamState.Finished -> FinishedStateContent(
                finished = state,
                onConfirmButtonClick = onConfirmButtonClick,
                onRestartQuizClick = onRestartQuizClick,
                onStartAssessmentClick = onStartAssessmentClick,
                onValidateQuizClick = onValidateQuizClick,
                onCloseTimeUpPopup = onCloseTimeUpPopup
            )

            is QuizExamState.Validated -> ValidateStateContent(state)
            else -> {}
        }
    }
}

/**
 * Start screen: the optional timer, then the quiz summary from FirstPage, then the start button
 * from BottomPage. Unlike InProgress, the summary column does not scroll.
 */
@Composable
private fun ColumnScope.InitialStateContent(
    state: QuizExamState.Initial,
    onConfirmButtonClick: () -> Unit,
    onRestartQuizClick: () -> Unit,
    onStartAssessmentClick: () -> Unit,
    onValidateQuizClick: () -> Unit,
    timer: CustomTimer?
) {
    // weight(1f) gives this body all the height BottomPage does not use. BottomPage is emitted
    // after it in the same ColumnScope, so it sits underneath.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .weight(weight = 1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The timer row appears only after the view model has emitted a CustomTimer. It sits
        // outside the padded column, so it spans the full width.
        timer?.let { QuizTimer(it) }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            FirstPage(state.firstPageInfo)

            // In editor mode a notice is added under the summary, using the
            // quiz_answers_not_save_because_editor_label string. The same check is repeated in the
            // Finished and Validated screens.
            if (state.isQuizEditor) {
                Spacer(modifier = Modifier.padding(top = 24.dp))
                QuizInfoMessage(
                    stringResource(R.string.quiz_answers_not_save_because_editor_label)
                )
            }
        }
    }

    BottomPage(
        state = state,
        onStartAssessmentClick = onStartAssessmentClick,
        onConfirmButtonClick = onConfirmButtonClick,
        onRestartQuizClick = onRestartQuizClick,
        onValidateQuizClick = onValidateQuizClick
    )
}

/**
 * Question screen: the timer, the current question with its answer controls, and a confirm button
 * whose enabled state comes from the question data.
 */
@Composable
private fun ColumnScope.InProgressStateContent(
    progress: QuizExamState.InProgress,
    onConfirmButtonClick: () -> Unit,
    onRestartQuizClick: () -> Unit,
    onStartAssessmentClick: () -> Unit,
    onValidateQuizClick: () -> Unit,
    timer: CustomTimer?,
    onCheckBoxClick: (Boolean, QuizAnswered) -> Unit,
    onRadioButtonClick: (QuizAnswered) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .weight(weight = 1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        timer?.let { QuizTimer(it) }

        // Only this inner column scrolls. The timer above it stays visible, and a long question or
        // answer list cannot push the confirm button off screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 24.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // QuestionPage is a ColumnScope extension, so it needs this column's scope to use
            // align on its children.
            QuestionPage(
                answered = progress.questionAnswered,
                onCheckBoxClick = onCheckBoxClick,
                onRadioButtonClick = onRadioButtonClick,
            )
        }
    }

    BottomPage(
        state = progress,
        onStartAssessmentClick = onStartAssessmentClick,
        onConfirmButtonClick = onConfirmButtonClick,
        onRestartQuizClick = onRestartQuizClick,
        onValidateQuizClick = onValidateQuizClick
    )
}

/**
 * Result screen after an attempt: an optional time-up dialog, the score card, the editor notice,
 * and the buttons for the remaining tries and the next actions. It takes no timer, so no countdown
 * is shown once the attempt is finished.
 */
@Composable
private fun ColumnScope.FinishedStateContent(
    finished: QuizExamState.Finished,
    onConfirmButtonClick: () -> Unit,
    onRestartQuizClick: () -> Unit,
    onStartAssessmentClick: () -> Unit,
    onValidateQuizClick: () -> Unit,
    onCloseTimeUpPopup: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 24.dp)
            .weight(weight = 1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The time-up dialog is drawn from inside QuizFinishPage. It is driven by the same state,
        // so it appears above the score card while isTimeUp is true.
        QuizFinishPage(
            quizFinishedPageInfo = finished.quizFinishedPageInfo,
            onCloseTimeUpPopup = onCloseTimeUpPopup
        )
        // Same editor notice as on the start screen, placed under the score card.
        if (finished.isQuizEditor) {
            Spacer(modifier = Modifier.padding(top = 24.dp))
            QuizInfoMessage(
                stringResource(R.string.quiz_answers_not_save_because_editor_label)
            )
        }
    }


    BottomPage(
        state = finished,
        onStartAssessmentClick = onStartAssessmentClick,
        onConfirmButtonClick = onConfirmButtonClick,
        onRestartQuizClick = onRestartQuizClick,
        onValidateQuizClick = onValidateQuizClick
    )
}


/**
 * Final screen after validation, drawn without BottomPage. When hideAnswer is true it shows only a
 * centred title and the success rate. Otherwise it delegates to ResultPage, which also renders the
 * HTML correction.
 */
@Composable
private fun ValidateStateContent(validated: QuizExamState.Validated) {
    if (validated.hideAnswer) {
        // This is not a ColumnScope extension. fillMaxSize therefore takes the whole parent
        // column, and Center places the summary in the middle, above the 100dp bottom padding.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 100.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // In editor mode the notice comes first, with a 24dp gap before the title.
            if (validated.isQuizEditor) {
                QuizInfoMessage(
                    stringResource(R.string.quiz_answers_not_save_because_editor_label),
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                )
                Spacer(modifier = Modifier.padding(top = 24.dp))
            }
            Text(
                stringResource(R.string.quiz_finish_title),
                modifier = Modifier.Companion.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.subtitle1
            )
            Spacer(modifier = Modifier.padding(top = 16.dp))

            // The success rate is substituted into the quiz_success_rate_value format string. For
            // example, a rate of 80 is formatted through that resource rather than printed raw.
            Text(
                stringResource(
                    id = R.string.quiz_success_rate_value,
                    validated.successRate
                ),
                modifier = Modifier.Companion.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1.copy(
                    color = MyColors.black,
                    fontWeight = FontWeight.Companion.SemiBold
                )
            )
        }
    } else {
        ResultPage(
            html = validated.html,
            successRate = validated.successRate,
            isQuizEditor = validated.isQuizEditor
        )
    }
}

/**
 * Validated screen that shows answers: the formatted success rate, the editor notice when needed,
 * then the given HTML rendered by MyQuizWebView.
 */
@Composable
private fun ResultPage(html: String, successRate: Int, isQuizEditor: Boolean) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 24.dp, bottom = 100.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            stringResource(
                id = R.string.quiz_success_rate_value,
                successRate
            ),
            modifier = Modifier.Companion.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1.copy(
                color = MyColors.black,
                fontWeight = FontWeight.Companion.SemiBold
            )
        )

        // The notice is framed by 24dp spacers so it stands apart from both the rate line and the
        // HTML below.
        if (isQuizEditor) {
            Spacer(modifier = Modifier.padding(top = 24.dp))
            QuizInfoMessage(
                message = stringResource(
                    R.string.quiz_answers_not_save_because_editor_label
                ),
                modifier = Modifier.padding(horizontal = 16.dp)
            )
            Spacer(modifier = Modifier.padding(top = 24.dp))
        }


        // The html string comes straight from the Validated state and is not transformed here.
        MyQuizWebView(
            html = html,
            modifier = Modifier.Companion.padding(top = 8.dp, bottom = 10.dp),
        )

    }
}

/**
 * Quiz summary for the start screen: an illustration and title, then three check-icon rows for the
 * question count, the time limit and the number of tries.
 */
@Composable
private fun FirstPage(
    firstPageInfo: FirstPageInfo
) {
    Column(
        modifier = Modifier.Companion,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Companion.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.ic_quiz_exam_first_page),
            contentDescription = "",
            modifier = Modifier.Companion
                .padding(top = 32.dp)
        )

        Text(
            stringResource(R.string.quiz_final_initial_title),
            modifier = Modifier.Companion
                .fillMaxWidth()
                .padding(top = 32.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h2
        )

        Row(
            modifier = Modifier.Companion
                .fillMaxWidth()
                .padding(top = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Image(
                painter = painterResource(R.drawable.ic_quiz_exam_check),
                contentDescription = "",
                modifier = Modifier.Companion
                    .size(20.dp)
            )

            // questionsNumber is substituted into the quiz_initial_questions_number_value format
            // string.
            Text(
                stringResource(
                    id = R.string.quiz_initial_questions_number_value,
                    firstPageInfo.questionsNumber
                ),
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .padding(start = 16.dp),
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.body1.copy(
                    color = MyColors.light2
                )
            )
        }

        Row(
            modifier = Modifier.Companion
                .fillMaxWidth()
                .padding(top = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = painterResource(R.drawable.ic_quiz_exam_check),
                contentDescription = "",
                modifier = Modifier.Companion
                    .size(20.dp)
            )

            // A time of zero or less selects the no-time-limit label; otherwise the value is
            // formatted into quiz_initial_time_limit_value. For example, time 0 shows the no-limit
            // text and time 15 formats 15.
            Text(
                if (firstPageInfo.time <= 0)
                    stringResource(R.string.quiz_initial_no_time_limit_label)
                else
                    stringResource(
                        id = R.string.quiz_initial_time_limit_value,
                        firstPageInfo.time
                    ),
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .padding(start = 16.dp),
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.body1.copy(
                    color = MyColors.light2
                )
            )
        }

        Row(
            modifier = Modifier.Companion
                .fillMaxWidth()
                .padding(top = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Image(
                painter = painterResource(R.drawable.ic_quiz_exam_check),
                contentDescription = "",
                modifier = Modifier.Companion
                    .size(20.dp)
            )

            // nbTry follows the same rule as time: a value of zero or less shows the
            // no-tries-limit label, and a positive value such as 3 is formatted into
            // quiz_initial_tries_number_value.
            Text(
                if (firstPageInfo.nbTry <= 0)
                    stringResource(R.string.quiz_initial_no_tries_limit_label)
                else
                    stringResource(
                        id = R.string.quiz_initial_tries_number_value,
                        firstPageInfo.nbTry
                    ),
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .padding(start = 16.dp),
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.body1.copy(
                    color = MyColors.light2
                )
            )
        }
    }
}

/**
 * Bottom action area shared by the Initial, InProgress and Finished blocks. The buttons depend on
 * the state subtype. Restart and validate from a passing result go through confirmation dialogs
 * whose visibility is held in local remembered flags.
 */
@Composable
private fun BottomPage(
    state: QuizExamState,
    onStartAssessmentClick: () -> Unit,
    onConfirmButtonClick: () -> Unit,
    onRestartQuizClick: () -> Unit,
    onValidateQuizClick: () -> Unit
) {
    // Each content block calls BottomPage from its own call site, so these remembered flags are
    // separate per state. When the state subtype changes, the previous BottomPage leaves the
    // composition and its open dialog is dropped.
    val showRestartDialog = remember {
        mutableStateOf(false)
    }

    // Confirming calls onRestartQuizClick first and then closes the dialog. Cancel and outside
    // dismissal only clear the flag and trigger no action.
    if (showRestartDialog.value) {
        MyCustomDialog(
            onDismissRequest = { showRestartDialog.value = false },
            confirmButtonText = stringResource(id = R.string.common_restart),
            onConfirmButtonClick = {
                onRestartQuizClick()
                showRestartDialog.value = false
            },
            dismissButtonText = stringResource(id = R.string.common_cancel),
            onDismissButtonClick = { showRestartDialog.value = false },
            title = stringResource(id = R.string.quiz_restart_confirmation_title),
            text = stringResource(id = R.string.quiz_restart_confirmation_text)
        )
    }

    val showValidateDialog = remember {
        mutableStateOf(false)
    }

    // Same pattern for validation: only the confirm button reaches onValidateQuizClick, and every
    // other exit just hides the dialog.
    if (showValidateDialog.value) {
        MyCustomDialog(
            onDismissRequest = { showValidateDialog.value = false },
            confirmButtonText = stringResource(id = R.string.confirm),
            onConfirmButtonClick = {
                onValidateQuizClick()
                showValidateDialog.value = false
            },
            dismissButtonText = stringResource(id = R.string.common_cancel),
            onDismissButtonClick = { showValidateDialog.value = false },
            title = stringResource(id = R.string.quiz_confirm_confirmation_title),
            text = stringResource(id = R.string.quiz_confirm_confirmation_text)
        )
    }

    // The content chosen per subtype fills BottomPageContainer. Any subtype not listed here leaves
    // the container empty.
    BottomPageContainer(
        content = {
            when (state) {
                is QuizExamState.Initial -> {
                    // The start button calls onStartAssessmentClick directly, with no confirmation
                    // step.
                    ButtonStyle(
                        onClick = onStartAssessmentClick,
                        text = stringResource(R.string.quiz_start_assessment_btn),
                        backgroundColor = MyColors.primary,
                        borderColor = MyColors.primary,
                        contentColor = MyColors.white,
                        modifier = Modifier.Companion
                            .height(getButtonHeight())
                            .fillMaxWidth(),
                    )
                }

                is QuizExamState.InProgress -> {
                    // The enabled flag comes from questionAnswered.isConfirmButtonEnable, so the
                    // view model controls when an answer can be confirmed. The click goes to
                    // onConfirmButtonClick, which the fragment binds to onNextBtnClick.
                    ButtonStyle(
                        onClick = onConfirmButtonClick,
                        text = stringResource(R.string.confirm),
                        backgroundColor = MyColors.primary,
                        borderColor = MyColors.primary,
                        contentColor = MyColors.white,
                        enabled = state.questionAnswered.isConfirmButtonEnable,
                        modifier = Modifier.Companion
                            .height(getButtonHeight())
                            .fillMaxWidth()
                    )
                }

                is QuizExamState.Finished -> {
                    // A value of zero or less for nbTryLeft reuses the start screen's
                    // no-tries-limit label; otherwise the count is formatted into
                    // quiz_tries_left_value. For example, 2 tries left formats 2, while 0 shows
                    // the no-limit text.
                    val textNbTry =
                        if (state.quizFinishedPageInfo.nbTryLeft <= 0)
                            stringResource(R.string.quiz_initial_no_tries_limit_label)
                        else
                            stringResource(
                                id = R.string.quiz_tries_left_value,
                                state.quizFinishedPageInfo.nbTryLeft
                            )

                    Text(
                        textNbTry,
                        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                        style = MaterialTheme.typography.body1.copy(
                            color = MyColors.black,
                            textAlign = TextAlign.Center
                        )
                    )

                    // A passing result offers both restart and confirm, each opening its dialog
                    // first. The two buttons share the width through equal weights with a 16dp
                    // gap.
                    if (state.quizFinishedPageInfo.isResultAboveMinimumRate) {
                        Row(
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            ButtonStyle(
                                onClick = { showRestartDialog.value = true },
                                text = stringResource(R.string.common_restart),
                                modifier = Modifier
                                    .height(getButtonHeight())
                                    .weight(weight = 1f),
                                rowModifier = Modifier.weight(weight = 1f),
                                backgroundColor = MyColors.white,
                                borderColor = MyColors.dark,
                                contentColor = MyColors.black
                            )

                            Spacer(Modifier.width(16.dp))

                            ButtonStyle(
                                onClick = { showValidateDialog.value = true },
                                text = stringResource(R.string.confirm),
                                backgroundColor = MyColors.primary,
                                borderColor = MyColors.primary,
                                contentColor = MyColors.white,
                                rowModifier = Modifier.weight(weight = 1f),
                                modifier = Modifier
                                    .height(getButtonHeight())
                                    .weight(weight = 1f)
                            )
                        }
                    } else {
                        // A failing result offers only restart, and it calls onRestartQuizClick
                        // immediately without the confirmation dialog that the passing branch
                        // uses.
                        ButtonStyle(
                            onClick = onRestartQuizClick,
                            text = stringResource(R.string.common_restart),
                            backgroundColor = MyColors.primary,
                            borderColor = MyColors.primary,
                            contentColor = MyColors.white,
                            enabled = true,
                            modifier = Modifier
                                .height(getButtonHeight())
                                .fillMaxWidth()
                        )
                    }
                }

                else -> {
                }
            }
        }
    )
}

/**
 * Score view for a finished attempt. When the attempt ended on time, it also raises a blocking
 * dialog.
 */
@Composable
private fun QuizFinishPage(
    quizFinishedPageInfo: QuizFinishedPageInfo,
    onCloseTimeUpPopup: () -> Unit
) {
    // onDismissRequest does nothing, so back presses and outside taps cannot close the dialog.
    // Only OK calls onCloseTimeUpPopup, and the dialog disappears only once the view model emits a
    // state with isTimeUp false.
    if (quizFinishedPageInfo.isTimeUp)
        MyCustomDialog(
            onDismissRequest = {},
            confirmButtonText = stringResource(android.R.string.ok),
            onConfirmButtonClick = onCloseTimeUpPopup,
            title = stringResource(R.string.quiz_time_up_title),
            text = stringResource(R.string.quiz_time_up_text)
        )

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.ic_quiz_finished),
            contentDescription = "",
            modifier = Modifier.size(64.dp),
        )

        Spacer(modifier = Modifier.height(24.dp))

        Text(
            stringResource(R.string.quiz_final_completed_title),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h2
        )

        Spacer(modifier = Modifier.height(24.dp))

        // Bordered card with rounded 12dp corners, split by a divider into the achieved rate and
        // the minimum rate.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    border = BorderStroke(1.dp, SolidColor(MyColors.light1)),
                    shape = RoundedCornerShape(12.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The colour depends only on isResultAboveMinimumRate, not on comparing the
                // numbers here. With the preview values of 100 and 50 and a true flag, the rate is
                // drawn in the success colour.
                Text(
                    "${quizFinishedPageInfo.successRate}%",
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.h2.copy(
                        color = if (quizFinishedPageInfo.isResultAboveMinimumRate)
                            MyColors.success
                        else
                            MyColors.danger,
                        textAlign = TextAlign.Center
                    )
                )

                Text(
                    stringResource(R.string.quiz_success_rate_label),
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.body2.copy(
                        color = MyColors.black,
                        textAlign = TextAlign.Center
                    )
                )
            }

            Divider(
                color = MyColors.light1,
                thickness = 1.dp
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The minimum rate is shown as a plain percentage in black, whatever the result.
                Text(
                    "${quizFinishedPageInfo.minimumRateToValidate}%",
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.h2.copy(
                        color = MyColors.black,
                        textAlign = TextAlign.Center
                    )
                )

                Text(
                    stringResource(R.string.quiz_minimum_rate_to_confirm_your_answers_label),
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.body2.copy(
                        color = MyColors.black,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }

    }

}


/**
 * Draws one question: the title, optional HTML information, and the answer controls for the
 * question type.
 */
@Composable
private fun ColumnScope.QuestionPage(
    answered: QuestionAnswered,
    onCheckBoxClick: (Boolean, QuizAnswered) -> Unit,
    onRadioButtonClick: (QuizAnswered) -> Unit
) {
    // The title joins pagedTitle and label with a single space. For example, "1/1 -" and "What
    // Versace represent ?" give "1/1 - What Versace represent ?".
    QuestionTitle(
        title = answered.pagedTitle + " " + answered.label,
        modifier = Modifier.align(Alignment.Start)
    )

    // The information block is drawn only when the text is not blank. Its height is capped at
    // 250dp so it cannot crowd out the answers inside the scrolling column.
    if (answered.information.isNotBlank())
        MyQuizWebView(
            html = answered.information,
            modifier = Modifier
                .align(Alignment.Start)
                .padding(top = 8.dp)
                .heightIn(min = 0.dp, max = 250.dp)
        )

    Spacer(modifier = Modifier.padding(top = 16.dp))
    QuestionAnswers(
        answered = answered,
        onCheckBoxClick = onCheckBoxClick,
        onRadioButtonClick = onRadioButtonClick
    )
}

/**
 * Chooses the answer control from the question type. Multiple-choice questions get check boxes,
 * single-choice and true/false questions get radio rows, and any other type draws no answers.
 */
@Composable
private fun QuestionAnswers(
    answered: QuestionAnswered,
    onCheckBoxClick: (Boolean, QuizAnswered) -> Unit,
    onRadioButtonClick: (QuizAnswered) -> Unit
) {
    when (answered.type) {
        QuizQuestionTypeEnum.QUESTION_CHOIX_MULTIPLE -> {
            // Each check box reports its new checked value together with its answer. The view
            // model receives both through onCheckBoxClick.
            answered.answers.forEach { answer ->
                CheckBoxRow(
                    quizAnswered = answer,
                    onCheckBoxClick = onCheckBoxClick
                )
            }
        }

        QuizQuestionTypeEnum.QUESTION_CHOIX_UNIQUE,
        QuizQuestionTypeEnum.QUESTION_VRAI_FAUX -> {
            // Each radio row also receives the question's questionState in addition to its own
            // answer. A click reports only the chosen answer.
            answered.answers.forEach { answer ->
                RadioButtonRow(
                    quizAnswered = answer,
                    questionState = answered.questionState,
                    onRadioButtonClick = onRadioButtonClick
                )
            }
        }

        else -> {}
    }
}


/**
 * Question heading in black body text at the Black font weight, laid out with the modifier
 * supplied by QuestionPage.
 */
@Composable
private fun QuestionTitle(title: String, modifier: Modifier) {
    Text(
        title,
        modifier = modifier,
        style = MaterialTheme.typography.body1.copy(
            color = MyColors.black,
            fontWeight = FontWeight.Companion.Black
        )
    )
}
