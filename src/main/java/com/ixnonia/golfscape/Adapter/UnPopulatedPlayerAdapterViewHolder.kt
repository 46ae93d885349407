/*
 * Binds a row for a player slot that has no player yet, wiring its buttons to the
 * BookingDetailInterface delegate by the slot's realIndex. Tapping the collapsed container reveals
 * the highlighted container, and once that fade-in ends the delegate is told which playerNumber is
 * highlighted. showUnhighlighted fades the container out and hides it again. showHighlighted
 * reports playerNumber, which bindCourse sets, so a holder not yet bound reports the default of 1.
 */
package com.ixnonia.golfscape.Adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixnonia.golfscape.Activities.BookingStyle
import com.ixnonia.golfscape.Interface.BookingDetailInterface
import com.ixnonia.golfscape.R

class UnPopulatedPlayerAdapterViewHolder (private var view: View, private var delegate : BookingDetailInterface) : RecyclerView.ViewHolder(view) {
    /**
     * Holds the zero-based slot number from bindCourse; it stays 1 until the first bind.
     */
    private var playerNumber : Int = 1

    fun bindCourse(
        player_number: Int,
        bookForOtherMembers : Boolean,
        bookingStyle: BookingStyle,
        realIndex : Int
    ) {
        this.playerNumber = player_number
        // The label is one-based, so player_number 0 shows as "Player 1".
        view.findViewById<TextView>(R.id.user_name).text = "Player ${playerNumber+1}"
        // The delete buttons in the highlighted and collapsed states both remove the slot by
        // realIndex, which can differ from player_number.
        view.findViewById<ImageButton>(R.id.delete_btn_highlighted).setOnClickListener {
            delegate.deletePlayer(realIndex)
        }
        view.findViewById<ImageButton>(R.id.delete_btn_not_highlighted).setOnClickListener {
            delegate.deletePlayer(realIndex)
        }
        view.findViewById<LinearLayout>(R.id.non_highlighted_cont).setOnClickListener {
            showHighlighted()
        }

        view.findViewById<Button>(R.id.guest_button).setOnClickListener {
            delegate.addGuestPlayer(realIndex)
        }
        view.findViewById<Button>(R.id.mp_btn).setOnClickListener {
            delegate.addMemberPlayer(realIndex)
        }

        // The guest option is hidden when the user cannot book for other members.
        if (!bookForOtherMembers){
            view.findViewById<Button>(R.id.guest_button).visibility = View.GONE
        }

        // Invite style hides the guest button whatever bookForOtherMembers is. It also replaces
        // the listener set above, so tapping the collapsed row adds a member at once instead of
        // showing the highlighted options.
        if (bookingStyle == BookingStyle.invite){
            view.findViewById<Button>(R.id.guest_button).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.non_highlighted_cont).setOnClickListener {
                delegate.addMemberPlayer(realIndex)
            }
        }
    }

    fun showUnhighlighted(){
        // This is a 1 ms fade to alpha 0, and GONE is set only in onAnimationEnd, so the container
        // keeps its space until the fade finishes.
        view.findViewById<LinearLayout>(R.id.highlighted_container).animate().alpha(0.0F).setDuration(1).setListener(
            object :AnimatorListenerAdapter(){
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                }

                override fun onAnimationEnd(animation: Animator) {
                    view.findViewById<LinearLayout>(R.id.highlighted_container).visibility = View.GONE
                }
            }
        )
    }

    fun showHighlighted(){
        // The container is made VISIBLE before fading in, which undoes the GONE set by
        // showUnhighlighted.
        view.findViewById<LinearLayout>(R.id.highlighted_container).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.highlighted_container).animate().alpha(1.0F).setDuration(1).setListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The delegate is notified only after the fade ends, and it gets playerNumber
                    // rather than realIndex.
                    delegate.hightlightedCell(playerNumber)
                }
            }
        )
    }
}
