/*
 * Shows a paged list of news items with previous, next and close controls, and calls one callback
 * when the user closes or finishes. The constructor inflates the layout into this view, gives the
 * pager an adapter over a copy of the list, and wires the buttons. update() then sets the previous
 * button's enabled state and the next button's label and click action from the current page.
 * Button taps, swipes and the first call all go through update(), so the buttons track the page
 * shown.
 */
package com.norbetra.speachrecorder.view.components

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.norbetra.speachrecorder.R
import com.norbetra.speachrecorder.common.extension.disable
import com.norbetra.speachrecorder.common.extension.enable
import com.norbetra.speachrecorder.view.ui.onboarding.OnBoardAdapter
import com.norbetra.speachrecorder.view.ui.onboarding.OnBoardItem

class WhatsNewView : LinearLayout {
    private val whatsnewPager: ViewPager2
    private val whatsnewPrevButton: MaterialButton
    private val whatsnewCloseImageButton: ImageButton
    private val whatsnewNextButton: MaterialButton
    private val tabLayout: TabLayout

    val news: List<OnBoardItem>
    /**
     * Invoked both by the close button and by the next button on the last page.
     */
    val action: () -> Unit

    constructor (context: Context, news: List<OnBoardItem>, action: () -> Unit) : super(context) {
        this.news = news
        this.action = action
        val view = LayoutInflater.from(context).inflate(R.layout.whatsnew, this, true)
        whatsnewPager = view.findViewById(R.id.whatsnew_pager)
        whatsnewPrevButton = view.findViewById(R.id.whatsnew_prev)
        whatsnewCloseImageButton = view.findViewById(R.id.whatsnew_close)
        whatsnewNextButton = view.findViewById(R.id.whatsnew_next)
        tabLayout = view.findViewById(R.id.whatsnew_tablayout)
        whatsnewPager.adapter = OnBoardAdapter(
                context,
                ArrayList(news),
                OnBoardAdapter.ConfigurableContent(
                        R.layout.whatsnew_item,
                        R.id.wn_image,
                        R.id.wn_title,
                        R.id.wn_desc
                )
        )
        // Runs once before any page change so the buttons are set for the first page.
        update()
        whatsnewPrevButton.setOnClickListener {
            val currentItem = whatsnewPager.currentItem
            if (currentItem > 0) {
                whatsnewPager.currentItem = currentItem - 1
                update()
            }
        }
        // Swipes change pages without touching the buttons, so this keeps the buttons in step with
        // them.
        whatsnewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                update()
            }
        })
        whatsnewCloseImageButton.setOnClickListener {
            action()
        }
        // The configure lambda is empty, so the tabs get no text or icon and only follow the
        // pager's page.
        TabLayoutMediator(tabLayout, whatsnewPager) { _, _ -> }.attach()

    }

    private fun update() {
        val currentItem = whatsnewPager.currentItem
        if (currentItem > 0) whatsnewPrevButton.enable() else whatsnewPrevButton.disable()
        // With three items, page 2 is the last and the button switches to finishing; with an empty
        // list count()-1 is -1, so this branch is never taken.
        if (currentItem == news.count() - 1) {
            whatsnewNextButton.text = resources.getString(R.string.ob_get_started)
            // Each update() call replaces the listener set before it, so only the one for the
            // current page stays.
            whatsnewNextButton.setOnClickListener { action() }
        } else {
            whatsnewNextButton.text = resources.getString(R.string.common_next)
            whatsnewNextButton.setOnClickListener {
                val currentItem = whatsnewPager.currentItem
                if (currentItem < (whatsnewPager.adapter?.itemCount ?: 0)) {
                    whatsnewPager.currentItem = currentItem + 1
                    update()
                }
            }
        }
    }
}
