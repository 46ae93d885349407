/*
 * A bottom sheet that asks for a deposit amount and passes it back to MakePaymentActivity.
 * onCreateView saves the host window's soft input mode, switches the window to resize, tints the
 * OK button with the stored accent colour and opens the keyboard on the amount field. The Enter
 * key and a non-empty OK tap both go through retrunValue, which hands a parsable amount to the
 * activity and marks theRightWay. onDetach restores the saved mode and, unless theRightWay is set,
 * tells the activity no deposit was entered.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixnonia.golfscape.Activities.MakePaymentActivity
import com.ixnonia.golfscape.softInputMode
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

class AddAmountForPaymentFragment : BottomSheetDialogFragment() {

    /**
     * Kept so onResume and retrunValue can reach the amount field after creation; cleared in
     * onDetach.
     */
    var rootView: View? = null
    var tag_: String? = null
    /**
     * Null when no activity was attached at creation, in which case onDetach restores nothing.
     */
    private var originalMode: Int? = null
    /**
     * Set only after an amount has reached MakePaymentActivity; onDetach reads it to choose
     * between success and the no-input callback.
     */
    var theRightWay = false

    /**
     * Read once in onCreateView, so it must be assigned before the view is created to appear in
     * currency_label.
     */
    var currencyCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.add_amount_for_payment_fragment, container, false)

        this.originalMode = activity?.window?.softInputMode
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Selected and unselected states map to the same accent colour, so the button tint does
        // not change with selection.
        val colorStateList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected),

                ), intArrayOf(
                Color.parseColor(UserDefaultsHandler.getAccentColor(context!!)),
                Color.parseColor(UserDefaultsHandler.getAccentColor(context!!))
            )
        )

        root.findViewById<Button>(R.id.ok_btn).backgroundTintList = colorStateList

        root.findViewById<TextView>(R.id.currency_label).setText(currencyCode)

        root.findViewById<CustomNavBar>(R.id.nav_bar)
            .title = resources.getString(R.string.deposit_amount_heading)
        root.findViewById<CustomNavBar>(R.id.nav_bar).findViewById<TextView>(R.id.title_text_).setTextColor(
            resources.getColor(R.color.blackColor)
        )
        root.findViewById<CustomNavBar>(R.id.nav_bar).findViewById<ImageButton>(R.id.left_button).setImageDrawable(
            resources.getDrawable(
                R.drawable.ic_arrow_down
            )
        )

        showKeyboard(context!!, root.findViewById<EditText>(R.id.amount_input))

        root.findViewById<EditText>(R.id.amount_input)
            .setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {


                    // Enter sends both a down and an up event; acting only on ACTION_UP runs
                    // retrunValue once per press, and the down event returns false.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if (event!!.action == KeyEvent.ACTION_UP) {
                            hideKeyboard(context!!, root.findViewById<EditText>(R.id.amount_input))
                            retrunValue()
                            return true
                        }
                    }
                    return false
                }
            })




        root.findViewById<Button>(R.id.ok_btn).setOnClickListener {
            val amountInput = root.findViewById<EditText>(R.id.amount_input)?.text.toString()
            // An empty field dismisses without calling the activity, so theRightWay stays false
            // and onDetach reports no input.
            if(!amountInput.isEmpty()){
                retrunValue()
            } else {
                dismiss()
            }


        }

        this.rootView = root

        return root

    }

    override fun onResume() {
        super.onResume()
        if (this.rootView != null) {
            val amountInputField = rootView!!.findViewById<EditText>(R.id.amount_input)
            if (amountInputField != null) {

                // The field is found again through rootView when the runnable runs, 10 ms after
                // posting.
                amountInputField.postDelayed(Runnable {
                    showKeyboard(
                        context!!,
                        rootView?.findViewById<EditText>(R.id.amount_input)!!
                    )
                }, 10)
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    fun retrunValue() {
        var amountInput = this.rootView?.findViewById<EditText>(R.id.amount_input)?.text
        val amount = amountInput.toString()

        // For example "12.50" and "1e3" parse and go on to the activity, while "abc" dismisses
        // with no callback. If the host is not a MakePaymentActivity, nothing happens and the
        // sheet stays open.
        if (amount.toDoubleOrNull() == null) {
            dismiss()
        } else {
            //return amount to required screen
            val makePaymentActivityObject = this.getActivity() as? MakePaymentActivity
            if (makePaymentActivityObject != null) {
                makePaymentActivityObject.depositAmountUpdated(amount)
                theRightWay = true
                dismiss()
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Runs on every detach, whichever path dismissed the sheet.
        originalMode?.let { activity?.window?.setSoftInputMode(it) }
        rootView = null
        if (!theRightWay) {
            val makePaymentActivityObject = this.getActivity() as? MakePaymentActivity
            if (makePaymentActivityObject != null) {
                makePaymentActivityObject.disableDepositNoInput()
            }
        }
    }

    fun showKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Need to call request focus in order to show the keyboard
        view.requestFocus()
        imm.showSoftInput(view, 0)
    }

    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)

    }


}
