/*
 * Supplies a ViewPager with one centre-cropped image page per Image in the list, and builds each
 * page in code rather than from a layout. instantiateItem returns the ImageView itself as the page
 * key. That is why isViewFromObject compares by identity and destroyItem can cast the key straight
 * back to a View.
 */
package com.ixnonia.WL.anahita_golf_club.adaptor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.Picasso
import com.ixnonia.golfscape.Model.Image
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.fixLink

class SlidingImageAdapter() : PagerAdapter() {

    private var IMAGES: List<Image> = arrayListOf()
    private lateinit var context : Context
    private lateinit var inflater: LayoutInflater

    /**
     * Only this constructor sets context. An adapter made with the empty constructor throws on its
     * first instantiateItem, because the lateinit context is read there.
     */
    constructor(context: Context, IMAGES: ArrayList<Image>) : this() {
        this.context = context
        this.IMAGES = IMAGES
        this.inflater = LayoutInflater.from(context)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return IMAGES.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View?)
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val imageLayout: View = ImageView(this.context)

        (imageLayout as ImageView).scaleType = ImageView.ScaleType.CENTER_CROP

        // The mipmap is set first, so the page shows a local image until Picasso replaces it.
        imageLayout.setImageResource(R.mipmap.login_image)

        // Picasso is a library from Square that makes image loading fast and easy
        Picasso.get().load(IMAGES[position].imageUrl?.let { fixLink(it) }).into(imageLayout);

        (view as ViewPager).addView(imageLayout, 0)

        return imageLayout
    }

}
