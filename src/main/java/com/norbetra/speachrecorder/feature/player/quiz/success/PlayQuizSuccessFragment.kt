/*
 * Shows the final results page of a quiz in the player, as a fragment whose whole UI is a Compose
 * tree. The fragment is built through newInstance, which stores the media and an editor flag in
 * its arguments. onResume reads them back and hands them to the view model, and onViewCreated
 * renders whatever state the view model's LiveData last emitted. QuizSuccessPage picks the layout
 * for each state: a score header above the message, the message above a pair of preview buttons,
 * or an info text. The preview buttons call back into the view model, which can then publish a new
 * state that redraws the page.
 */
package com.norbetra.speachrecorder.feature.player.quiz.success

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.norbetra.sharedmodel.PlayerMediaQuizSuccess
import com.norbetra.speachrecorder.R
import com.norbetra.speachrecorder.composablecomponents.buttons.ButtonStyle
import com.norbetra.speachrecorder.composablecomponents.buttons.getButtonHeight
import com.norbetra.speachrecorder.composablecomponents.theme.MyColors
import com.norbetra.speachrecorder.composablecomponents.theme.SpeachTheme
import com.norbetra.speachrecorder.feature.player.core.PlayerControlMode
import com.norbetra.speachrecorder.feature.player.core.SpeachMediaFragment
import com.norbetra.speachrecorder.feature.player.playablemedia.MissingArgumentException
import com.norbetra.speachrecorder.feature.player.quiz.composable.BottomPageContainer
import com.norbetra.speachrecorder.feature.player.quiz.composable.MyQuizWebView
import com.norbetra.speachrecorder.feature.player.quiz.composable.QuizInfoMessage
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Success chapter: the learner sees the score and the success or fail message; an editor sees the
 * message and two buttons to preview either outcome.
 */
class PlayQuizSuccessFragment : SpeachMediaFragment() {

    /**
     * Resolved lazily through Koin and kept in the fragment's view model store, so the state
     * outlives view recreation, while the observer in onViewCreated subscribes again with each new
     * view.
     */
    private val viewModel: PlayQuizSuccessViewModel by viewModel()

    /**
     * Reports Quiz to the base media fragment as the control mode for this page.
     */
    override fun getPlayContext() = PlayerControlMode.Quiz

    // The pager makes this page before it is shown and keeps it: the results are fetched each time it becomes current.
    override fun onResume() {
        super.onResume()
        // A fragment made without newInstance has no arguments bundle and fails here with
        // MissingArgumentException. Both keys below are read from the bundle that newInstance
        // fills.
        val arguments = arguments ?: throw MissingArgumentException()
        viewModel.setMedia(
            media = arguments.getSerializable(MEDIA) as PlayerMediaQuizSuccess,
            isEditor = arguments.getBoolean(IS_EDITOR)
        )
    }

    /**
     * The inflated layout only serves as a host: onViewCreated looks up its composeView by id and
     * puts all content there, so that id must stay in layout_compose.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_compose, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ComposeView>(R.id.composeView).setContent {
            SpeachTheme {
                // Nothing is drawn until the view model publishes a state.
                viewModel.quizStateLiveData.observeAsState().value?.let {
                    QuizSuccessPage(
                        state = it,
                        onFakeSuccessClick = viewModel::fakeSuccessClick,
                        onFakeFailClick = viewModel::fakeFailClick
                    )
                }
            }
        }
    }

    companion object {
        const val MEDIA = "media"
        const val IS_EDITOR = "is_editor"

        /**
         * Arguments are kept in a Bundle so the framework can restore them when it recreates the
         * fragment. The media must therefore stay Serializable, and the keys must match the ones
         * read in onResume.
         */
        fun newInstance(media: PlayerMediaQuizSuccess, isEditor: Boolean) = PlayQuizSuccessFragment().apply {
            arguments = Bundle().apply {
                putSerializable(MEDIA, media)
                putBoolean(IS_EDITOR, isEditor)
            }
        }
    }
}

/**
 * Lays out one of three states in a full-size, top-aligned column. In both message branches the
 * web view takes weight 1f, so it fills whatever height is left by the score header above it or
 * the 250 dp preview bar below it.
 */
@Composable
private fun QuizSuccessPage(
    state: QuizSuccessState,
    onFakeSuccessClick: () -> Unit,
    onFakeFailClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        when (state) {
            is QuizSuccessState.SuccessOrFailure -> {
                // The score header is placed first, so the message fills the space under it.
                SuccessScore(state.score)
                MyQuizWebView(html = state.message, modifier = Modifier.padding(top = 24.dp).weight(1f))
            }

            is QuizSuccessState.FakeSuccessOrFailure -> {
                // In the preview state no score is shown, and state.succeed decides which of the
                // two preview buttons below is highlighted.
                MyQuizWebView(html = state.message, modifier = Modifier.padding(top = 24.dp).weight(1f))
                FakeBottomPage(
                    modifier = Modifier,
                    isSucceed = state.succeed,
                    onFakeSuccessClick = onFakeSuccessClick,
                    onFakeFailClick = onFakeFailClick
                )
            }

            // Some final quiz of the speach is not finished yet, so there is no score to show.
            QuizSuccessState.AssessmentNotDone -> QuizInfoMessage(
                message = stringResource(R.string.quiz_success_assessment_not_done),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp)
            )
        }
    }
}

/**
 * A bottom bar with one always-enabled, full-width export button in dark colours. The click is
 * passed straight through to the caller's handler.
 */
@Composable
internal fun BottomPage(onExportPdfClick: () -> Unit) {
    BottomPageContainer(
        content = {
            ButtonStyle(
                onClick = onExportPdfClick,
                text = stringResource(R.string.quiz_export_to_pdf_btn),
                enabled = true,
                backgroundColor = MyColors.dark,
                contentColor = MyColors.white,
                borderColor = MyColors.black,
                rowModifier = Modifier
                    .height(getButtonHeight())
                    .fillMaxWidth(),
            )
        }
    )
}

/**
 * A fixed 250 dp bar with a divider and two stacked full-width buttons whose styles swap with
 * isSucceed. For example, with isSucceed true the completed button gets the primary background and
 * border, light text and the primary thumb-up icon, while the not-completed button gets a dark
 * background, white text, a black border and the black thumb-down icon. With false, the two styles
 * change places.
 */
@Composable
internal fun FakeBottomPage(
    modifier: Modifier,
    isSucceed: Boolean,
    onFakeSuccessClick: () -> Unit,
    onFakeFailClick: () -> Unit,
) {

    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(250.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Divider(
            color = MyColors.light1, thickness = 1.dp
        )

        // The highlighted button reflects the current quiz result
        ButtonStyle(
            onClick = onFakeSuccessClick,
            modifier = Modifier.padding(
                start = 16.dp, top = 16.dp, end = 16.dp
            ),
            text = stringResource(id = R.string.quiz_success_view_completed_course_button),
            enabled = true,
            backgroundColor = when {
                // The three colour choices and the icon choice all test the same flag, so a change
                // to the highlight style has to be made in each when block to keep the button
                // consistent.
                isSucceed -> {
                    MyColors.primary
                }
                else -> {
                    MyColors.dark
                }
            },
            contentColor = when {
                isSucceed -> {
                    MyColors.light
                }
                else -> {
                    MyColors.white
                }
            },
            borderColor = when {
                isSucceed -> MyColors.primary
                else -> MyColors.black
            },
            image = {
                Image(
                    painter = painterResource(
                        id =when {
                            isSucceed -> {
                                R.drawable.ic_thumb_up_outline_primary
                            }
                            else -> {
                                R.drawable.ic_thumb_up_outline_black
                            }
                        }
                    ),
                    contentDescription = ""
                )
            },
            rowModifier = Modifier
                .height(getButtonHeight())
                .fillMaxWidth(),
        )
        // Mirror of the button above: each when block here picks the value the other button uses
        // in the opposite case, so exactly one of the two buttons is highlighted at any time.
        ButtonStyle(
            onClick = onFakeFailClick,
            modifier = Modifier.padding(
                start = 16.dp, top = 16.dp, end = 16.dp
            ),
            text = stringResource(id = R.string.quiz_success_view_not_completed_course_button),
            enabled = true,
            backgroundColor = when {
                isSucceed -> {
                    MyColors.dark
                }
                else -> {
                    MyColors.primary
                }
            },
            contentColor = when {
                isSucceed -> {
                    MyColors.white
                }
                else -> {
                    MyColors.light
                }
            },
            borderColor = when {
                isSucceed -> MyColors.black
                else -> MyColors.primary
            },
            image = {
                Image(
                    painter = painterResource(
                        id =when {
                            isSucceed -> {
                                R.drawable.ic_thumb_down_outline_black
                            }
                            else -> {
                                R.drawable.ic_thumb_down_outline_primary
                            }
                        }
                    ),
                    contentDescription = ""
                )
            },
            rowModifier = Modifier
                .height(getButtonHeight())
                .fillMaxWidth(),
        )
    }
}


/**
 * Shows a centred label over the score on a light band at the top of the page. The number is
 * printed with a percent sign and no rounding or range change, so a score of 75 reads as 75%.
 */
@Composable
fun SuccessScore(
    score: Int
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = MyColors.light)
            .wrapContentHeight(align = Alignment.Top)
            .padding(8.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.quiz_success_score_label),
            modifier = Modifier
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.caption.copy(
                color = MyColors.dark,
                fontWeight = FontWeight.SemiBold
            )
        )
        // Only this line varies with the state; the label above comes from string resources.
        Text(
            text = "$score%",
            modifier = Modifier
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.subtitle1.copy(
                color = MyColors.dark,
                fontWeight = FontWeight.SemiBold
            )
        )
    }
}
