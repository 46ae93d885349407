/*
 * A toggleable row for one outstanding payment: it shows the payment's message as the check box
 * text and its currency and formatted amount beside it, then reports each toggle to a delegate.
 * Every constructor runs init and then setup, so data, delegate and checked must already be set
 * when setup runs if they are to shape the first render. Deposit rows and all other rows call
 * different delegate methods and change the screen in different ways.
 */
package com.ixnonia.golfscape.CustomView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Model.OutstandingPayment
import com.ixnonia.golfscape.R

class PaymentCellWithSwitch : LinearLayout {

    /**
     * Read once by setup to fill the labels and again on every toggle, so the delegate receives
     * whatever value this holds at that moment.
     */
    var data: OutstandingPayment? = null
    var delegate: PaymentCellWithSwitchDelegate? = null
    /**
     * Only the starting check box state: setup copies it to the view, and later toggles do not
     * write back to this field.
     */
    var checked: Boolean = false

    constructor (context: Context) : super(context) {
        init(null, 0)
        setup()
    }

    /**
     * The fields are assigned before setup so that the labels and the starting check state come
     * from these arguments.
     */
    constructor(context: Context, data: OutstandingPayment?, delegate: PaymentCellWithSwitchDelegate?, checked: Boolean) : super(context) {
        this.data = data
        this.delegate = delegate
        this.checked = checked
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

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        context.obtainStyledAttributes(attrs, R.styleable.customInputField, defStyle, 0).recycle()
    }

    private fun setup() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        View.inflate(getContext(), R.layout.payments_cell_with_switch, this)

        // With null data the text views keep whatever the layout defines.
        this.data?.let { data ->
            this.findViewById<CheckBox>(R.id.checkBox).text = data.message ?: ""
            // Example: currency "EUR" with a null amount gives "EUR " plus the formatted 0.0,
            // while a null currency leaves a leading space before the price.
            this.findViewById<TextView>(R.id.amount).text = (this.data?.currency ?: "") + " " + GlobalFunctions.getformatedPrice(context, data.amount?: 0.0)
        }

        // This is set before the listener is attached, so the starting state fires no delegate
        // call.
        findViewById<CheckBox>(R.id.checkBox).isChecked = checked

        // Rows whose type equals "deposit" use the deposit callbacks; any other type, including
        // null data, takes the cell branch.
        findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener { buttonView, isChecked ->
            if(data?.type == "deposit")
            {
                if(isChecked) {
                    delegate?.enabledDeposit(data)
                } else {
                    delegate?.disabledDeposit(data)
                    // Unchecking a deposit replaces the amount with a formatted zero without the
                    // currency prefix, and checking it again does not restore the earlier text.
                    findViewById<TextView>(R.id.amount).text = GlobalFunctions.getformatedPrice(context, 0.0)
                }
            } else {
                if(isChecked) {
                    delegate?.enabledCell(data)

                    // Weight 1 lets the check box take the row's spare width while selected; the
                    // unchecked branch sets weight 0 so it only wraps its content.
                    var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1f)
                    params.setMargins(resources.getDimensionPixelSize(R.dimen._neg7dp), 0, resources.getDimensionPixelSize(R.dimen._10dp), 0)
                    findViewById<CheckBox>(R.id.checkBox).layoutParams = params

                    // The amount turns black while selected and goes back to the placeholder
                    // colour when unchecked.
                    findViewById<TextView>(R.id.amount).setTextColor(this.resources.getColor(R.color.blackColor))
                } else {
                    delegate?.disabledCell(data)

                    var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,0f)
                    params.setMargins(resources.getDimensionPixelSize(R.dimen._neg7dp), 0, resources.getDimensionPixelSize(R.dimen._10dp), 0)
                    findViewById<CheckBox>(R.id.checkBox).layoutParams = params

                    findViewById<TextView>(R.id.amount).setTextColor(this.resources.getColor(R.color.placeHolderColor))
                }

            }
        }



    }
}
