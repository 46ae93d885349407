package com.ixnonia.golfscape.Adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.ixnonia.golfscape.Interface.CourseSelectionInterface
import com.ixnonia.golfscape.Model.GolfProperty
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.fixLink
import com.ixnonia.golfscape.inflate

/**
 * Adapter to list the golf courses to select from
 * @property {data: List<GolfProperty>} resource data for the adapter
 * @property {anInterface: CourseSelectionInterface} delegate to handle the course selection
 */
class CourseSelectionAdapter(private val anInterface: CourseSelectionInterface, private val context: Context, private val data: List<GolfProperty>) :
    RecyclerView.Adapter<CourseSelectionAdapter.CourseSelectionAdapterViewHolder>() {
    //list of courses, initialised from data
    var courses: List<GolfProperty> = data

    /**
     * Handles the creation of the cell and initialises the layout for the cell
     * @param parent is the main view for all the items in the cell
     * @param viewType is the type of cell that will be created
     * @return CourseSelectionAdapterViewHolder is the initialized view holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseSelectionAdapterViewHolder {
        val view = parent.inflate(R.layout.course_sub_section, false)
        // The cast requires the inflated view to carry RecyclerView layout params.
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        // 17dp margins on left, top and right with none below, so neighbouring cells are separated
        // by the top margin alone.
        layoutParams.setMargins(context.resources.getDimensionPixelSize(R.dimen._17dp), context.resources.getDimensionPixelSize(R.dimen._17dp), context.resources.getDimensionPixelSize(R.dimen._17dp), 0)
        // Height is fixed to club_height regardless of the layout's own value.
        layoutParams.height = context.resources.getDimensionPixelSize(R.dimen.club_height)
        view.layoutParams = layoutParams
        return CourseSelectionAdapterViewHolder(view, anInterface)
    }

    /**
     * Count and binding read data, not courses, so reassigning courses does not change what is
     * listed.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * method to bind the data to the cell in the position
     * @param holder is the view holder to which the data is binded
     * @param position is the index of the cell
     */
    override fun onBindViewHolder(holder: CourseSelectionAdapterViewHolder, position: Int) {
        holder.bindCourse(data[position])
    }

    /**
     * The holder listens to its own view once. Each bind replaces course, so a click reports the
     * most recently bound course.
     */
    class CourseSelectionAdapterViewHolder(private val view: View, private val anInterface: CourseSelectionInterface) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private var course: GolfProperty? = null

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            anInterface.courseSelected(course)
        }

        fun bindCourse(course: GolfProperty) {
            this.course = course

            view.findViewById<TextView>( R.id.label_big).setText(course.name)
            // The hero image fills the width at a fixed primary_course_height.
            view.findViewById<ImageView>(R.id.imageview_hero).layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                view.context.resources.getDimensionPixelSize(R.dimen.primary_course_height)
            )

            // A missing first image passes null straight to Picasso.
            Picasso.get().load(course.firstImage?.fixLink()).into(view.findViewById<ImageView>(R.id.imageview_hero))
        }
    }
}
