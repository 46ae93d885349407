/*
 * Builds a headed section of course preview cells, each a DestinationCoursePreviewSmall showing a
 * name, an image loaded with Picasso, a rating and a price. After setup inflates the layout,
 * populateContent clears row1 and row2 and refills them. It places cells alternately in both rows,
 * or all in row1 for short lists, and forces each cell to the given width. Tapping a cell passes
 * its stored course through coureSelected to the delegate's couresSelected.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import com.squareup.picasso.Picasso
import com.ixnonia.golfscape.Interface.DestinationDropDownDelegate
import com.ixnonia.golfscape.Model.CoursePreviewObject
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.fixLink

class DestinationScrollSection : LinearLayout {

    constructor(context: Context) : super(context) {
        init(null, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
        setup()
    }

    /**
     * Receives course taps; while it is null, taps go nowhere.
     */
    var delegate: DestinationDropDownDelegate? = null
    var childDestinations = false

    var subDestination: Boolean = false
    /**
     * The setter of this String property is exposed to Java callers under the name setId.
     */
    @set:JvmName("setId")
    var id_2: String = ""

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        context.obtainStyledAttributes(
                attrs, R.styleable.customInputField, defStyle, 0).recycle()

    }

    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        View.inflate(context, R.layout.destination_scroll_section, this)
    }

    fun populateContent(data: List<CoursePreviewObject>?, heading: String, enableViewALl: Boolean, cell_width:Int, currencySymbole:String) {
        // Null data keeps the existing cells; otherwise both rows are emptied first, so repeated
        // calls do not add duplicates.
        if (data != null) {
            findViewById<LinearLayout>(R.id.row1).removeAllViews()
            findViewById<LinearLayout>(R.id.row2).removeAllViews()

            findViewById<TextView>(R.id.heading_text).text = heading

            if (!enableViewALl) {
                findViewById<Button>(R.id.show_all_button).visibility = View.GONE

            } else {
                findViewById<Button>(R.id.show_all_button).visibility = View.VISIBLE
            }

            val half = data.size / 2
            val overhang = data.size % 2
            var rows = 2

            // Lists of up to four courses stay in a single row; five or more are spread over two
            // rows.
            if(data.size <= 4)
                rows = 1

            var firstRow = true
            for (course in data) {
                val course_preview_small = DestinationCoursePreviewSmall(context)
                course_preview_small.findViewById<TextView>(R.id.course_name).text = course.name
                course_preview_small.data = course

                // The image URL goes through fixLink before Picasso loads it asynchronously into
                // the cell's image view.
                Picasso.get().load(course.image?.fixLink()).into(
                        course_preview_small.findViewById<ImageView>(R.id.course_image)
                )

                // A rating of "", "0.0" or "0" counts as none and hides both the number and the
                // star; any other value is shown with the star.
                if(course.rating == "" || course.rating == "0.0" || course.rating == "0"){
                    course_preview_small.findViewById<TextView>(R.id.rating).visibility = View.GONE
                    course_preview_small.findViewById<ImageView>(R.id.rating_star).visibility = View.GONE
                }else {
                    course_preview_small.findViewById<TextView>(R.id.rating).text = course.rating
                    course_preview_small.findViewById<TextView>(R.id.rating).visibility = View.VISIBLE
                    course_preview_small.findViewById<ImageView>(R.id.rating_star).visibility = View.VISIBLE
                }

                // The price uses the same empty-or-zero test; otherwise it is shown as symbol,
                // space, range, so "€" and "40" give "€ 40".
                if(course.priceRange == "" || course.priceRange == "0.0" || course.priceRange == "0"){
                    course_preview_small.findViewById<TextView>(R.id.price_range).visibility = View.GONE
                }else {
                    val avgPriceWithSymb = currencySymbole + " " + course.priceRange
                    course_preview_small.findViewById<TextView>(R.id.price_range).text = avgPriceWithSymb
                    course_preview_small.findViewById<TextView>(R.id.price_range).visibility = View.VISIBLE

                }

                course_preview_small.setOnClickListener { view ->
                    if (view is DestinationCoursePreviewSmall) {
                        coureSelected(view.data)
                    }
                }

                // With six courses firstRow goes true, false, true and so on, so row1 gets courses
                // 0, 2 and 4 and row2 gets 1, 3 and 5; with four courses, all go to row1.
                if (firstRow) {
                    findViewById<LinearLayout>(R.id.row1).addView(course_preview_small)
                } else {
                    findViewById<LinearLayout>(R.id.row2).addView(course_preview_small)
                }


                // The params are read only after addView, because that is when the parent
                // LinearLayout supplies LinearLayout.LayoutParams, and the cast depends on it.
                val layoutParams = course_preview_small.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = cell_width
                layoutParams.setMargins(0,0,0,0)

                // Reassigning the params applies the fixed width and the zero margins to the cell.
                course_preview_small.layoutParams = layoutParams

                // With two rows the cells alternate between them; with one row all go to the first
                firstRow = !(firstRow && rows != 1)
            }
        }
    }

    /**
     * Forwards a tapped course to the delegate; nothing happens without one.
     */
    fun coureSelected(destination: CoursePreviewObject?) {
        delegate?.couresSelected(destination)
    }
}
