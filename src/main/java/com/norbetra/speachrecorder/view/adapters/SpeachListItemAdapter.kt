/*
 * Binds a mutable list of Speach records to swipeable RecyclerView rows. Each row shows the title,
 * the published state, a modification count, a thumbnail and the last update date.
 * onCreateViewHolder inflates a row and caches localized labels and a Glide request manager, which
 * onBindViewHolder then reads. Callers register callbacks for a row click, a menu click and a
 * delete click. The delete click comes from the bottom wrapper that the swipe reveals.
 */
package com.norbetra.speachrecorder.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.daimajia.swipe.SwipeLayout
import com.norbetra.network.data.Speach
import com.norbetra.sharedmodel.parseStringDateToDateTime
import com.norbetra.speachrecorder.R

import java.io.File

import org.joda.time.format.DateTimeFormat

/**
 * speachList is read directly by position, so getItemCount and binding always follow its current
 * size. showOptions decides whether each row's menu button is visible.
 */
class SpeachListItemAdapter(var speachList: MutableList<Speach> = mutableListOf(), val showOptions: Boolean = true)
    : RecyclerView.Adapter<SpeachListItemAdapter.ViewHolder>() {

    /**
     * A null listener means clicks on the row do nothing.
     */
    var itemClickedListener: ((Speach)->Unit)? = null
    private var itemMenuClickedListener: ((View, Speach)->Unit)? = null
    /**
     * This field and the labels below are set in onCreateViewHolder, which runs for a holder
     * before it is bound, so onBindViewHolder can read them.
     */
    private lateinit var glide: RequestManager
    private lateinit var publishedLabel: String
    private lateinit var notPublishedLabel: String
    private lateinit var nbModificationMessage: String
    private lateinit var nbModificationMessagePlur: String
    /**
     * This callback is lateinit, not nullable, so onDeleteClicked must be called before any bottom
     * wrapper is clicked.
     */
    private lateinit var deleteClickedListener: ((Speach)->Unit)

    fun onItemClicked(fn: (Speach)-> Unit){
        this.itemClickedListener = fn
    }

    fun onItemMenuClicked(fn: (View, Speach)-> Unit){
        this.itemMenuClickedListener = fn
    }

    fun onDeleteClicked(fn : (Speach)->Unit){
        deleteClickedListener = fn
    }

    /**
     * Looks up every row view once per inflated row, so rebinding a recycled row reuses these
     * references.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val lineContainer: ConstraintLayout = itemView.findViewById(R.id.speach_item_line_container)
        val speachName: TextView = itemView.findViewById(R.id.speach_list_item_speach_name)
        val speachStatus: TextView = itemView.findViewById(R.id.speach_list_item_state)
        val speachImage: ImageView = itemView.findViewById(R.id.speach_list_item_speach_image)
        val speachModificationCounter: TextView = itemView.findViewById(R.id.speach_list_item_modification_indicator)
        val speachMenu: ImageButton = itemView.findViewById(R.id.speach_menu)
        val swipeLayout: SwipeLayout = itemView.findViewById(R.id.swipe)
        val bottomWrapper: LinearLayout = itemView.findViewById(R.id.bottomWrapper)
        val lastModification: TextView = itemView.findViewById(R.id.speach_list_item_last_modification)
    }

    /**
     * The labels and the Glide manager are reassigned from the parent context each time a holder
     * is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.speach_list_item, parent, false)
        publishedLabel = parent.context.getString(R.string.published)
        notPublishedLabel = parent.context.getString(R.string.not_published)
        nbModificationMessage = parent.context.getString(R.string.publish_modification_count)
        nbModificationMessagePlur = parent.context.getString(R.string.publish_modification_count_plur)
        glide = Glide.with(parent.context)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return speachList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Sets how the swipe reveals the bottom wrapper that carries the delete click.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown)
        val speach = speachList[position]
        // The listeners capture the speach at bind time, so they are set again on every bind to
        // match a recycled row's new item.
        holder.lineContainer.setOnClickListener {
            itemClickedListener?.invoke(speach)
        }
        if(showOptions){
            holder.speachMenu.visibility = View.VISIBLE
            holder.speachMenu.setOnClickListener {
                itemMenuClickedListener?.invoke(it, speach)
            }
        }
        else{
            // INVISIBLE keeps the button's space, so the row layout does not shift.
            holder.speachMenu.visibility = View.INVISIBLE
        }
        holder.speachName.text = speach.title
        // Picks the singular or plural suffix. A count of 1 gives "1" plus nbModificationMessage,
        // and a count of 3 gives "3" plus the plural text. Zero or a negative count clears the
        // text and hides it while keeping its space.
        when{
            speach.getModificationCount() == 1 -> {
                holder.speachModificationCounter.text = speach.getModificationCount().toString() + nbModificationMessage
                holder.speachModificationCounter.visibility = View.VISIBLE
            }
            speach.getModificationCount() > 1 -> {
                holder.speachModificationCounter.text = speach.getModificationCount().toString() + nbModificationMessagePlur
                holder.speachModificationCounter.visibility = View.VISIBLE
            }
            else -> {
                holder.speachModificationCounter.text = ""
                holder.speachModificationCounter.visibility = View.INVISIBLE
            }
        }
        val imageToUpload = speach.imageToUpload
        val image = speach.image
        // Priority order: first the local file path waiting for upload, then image, then the
        // default drawable. For example, when both paths are set, the local file wins.
        val imageToLoad : Any = when {
            imageToUpload != null -> {
                File(imageToUpload)
            }
            image != null -> {
                image
            }
            else -> {
                R.drawable.thumbnail_default
            }
        }

        glide.load(imageToLoad)
            .transform(CenterCrop(), RoundedCorners(8))
            .into(holder.speachImage)
        // Each branch applies the same center crop and 8-pixel rounded corners, using the same
        // priority as above.
        when{
            imageToUpload != null -> {
                val imageFile = File(imageToUpload)
                glide.load(imageFile)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(holder.speachImage)
            }
            image != null -> {
                glide.load(image)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(holder.speachImage)

            }
            else -> {
                glide.load(R.drawable.thumbnail_default)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(holder.speachImage)
            }
        }
        // A missing speachID is treated as not published.
        if(speach.speachID == null){
            holder.speachStatus.text = notPublishedLabel
        }
        else {
            holder.speachStatus.text = publishedLabel
        }
        // When updatedAt parses to no date, the text is cleared so a recycled row does not show an
        // older date. Otherwise it is printed as day/month/year with slashes.
        if(parseStringDateToDateTime(speach.updatedAt) == null){
            holder.lastModification.text = ""
        }
        else {
            holder.lastModification.text =
                DateTimeFormat.forPattern("dd/MM/yyyy").print(parseStringDateToDateTime(speach.updatedAt))
        }

        // Hands the bound speach to the delete callback when the bottom wrapper is clicked.
        holder.bottomWrapper.setOnClickListener {
            deleteClickedListener.invoke(speach)
        }
    }




}
