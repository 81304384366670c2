/*
 * A quantity stepper: a LinearLayout that inflates a decrease button, an increase button and an
 * editable amount field, and registers itself as their click, text-change and touch listener.
 * Button clicks change amount and write it into the field. The field's afterTextChanged then
 * parses the text back into amount, clamps it to realTotal, updates visibility and notifies
 * mListener. realTotal is the upper bound, and mClickListener receives taps on the field.
 */
package com.project.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.project.R

class AmountView : LinearLayout,
        View.OnClickListener, TextWatcher, View.OnTouchListener {
    private var realTotal = 100000
    private var amount = 0
    var mListener: OnAmountChangeListener? = null
    var mClickListener: OnAmountClickListener? = null
    /**
     * Stays null until a button changes amount, then holds the direction of the last button press.
     * Typed input does not change it, so mListener receives the old value.
     */
    private var isIncrease: Boolean? = null

    constructor(context: Context?) : super(context)

    /**
     * Only this constructor inflates the layout and wires the children; context!! throws if
     * context is null.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context!!)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_view_amount, this)
        findViewById<ImageView>(R.id.btnDecrease).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnIncrease).setOnClickListener(this)
        findViewById<EditText>(R.id.etAmount).addTextChangedListener(this)
        findViewById<EditText>(R.id.etAmount).setOnTouchListener(this)
        findViewById<EditText>(R.id.etAmount).setOnClickListener(this)
        // amount is still 0 here, so the field and the decrease button start hidden.
        checkAmount()
    }

    /**
     * The new text goes through afterTextChanged, which parses it into amount and notifies
     * mListener. A price of 0 also re-enables the increase button.
     */
    fun setText(price: Int) {
        findViewById<EditText>(R.id.etAmount)?.setText(price.toString())
        if(price == 0) {
            setButtonEnable(true)
        }
    }

    fun setRealTotal(realTotal: Int) {
        this.realTotal = realTotal
    }

    fun setCurrentNumber(currentNumber: Int) {
        this.amount = currentNumber
        // Setting the text re-enters afterTextChanged, which parses the same value again, may
        // clamp it to realTotal and notifies mListener.
        findViewById<EditText>(R.id.etAmount).setText(currentNumber.toString())
        checkAmount();
    }

    fun setButtonEnable(isEnable: Boolean) {
        if (findViewById<ImageView>(R.id.btnIncrease) != null) {
            findViewById<ImageView>(R.id.btnIncrease).isEnabled = isEnable
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == findViewById<ImageView>(R.id.btnDecrease).id) {
            // Decreasing stops at 0. When the text reaches "0", afterTextChanged calls
            // checkAmount, which hides the field and this button.
            if (amount > 0){
                isIncrease = false
                amount--
                findViewById<EditText>(R.id.etAmount).setText(amount.toString());
                findViewById<ImageView>(R.id.btnIncrease).isEnabled = true;
            }
        } else if (id == findViewById<ImageView>(R.id.btnIncrease).id) {
            if (realTotal <= 0){
                findViewById<ImageView>(R.id.btnIncrease).isEnabled = false
            } else if (amount <= realTotal) {
                isIncrease = true
                amount++
                findViewById<EditText>(R.id.etAmount).setText(amount.toString());
            } else {
                findViewById<ImageView>(R.id.btnIncrease).isEnabled = false;
            }
        } else if (id == findViewById<EditText>(R.id.etAmount).id) {
            mClickListener?.onAmountClick(v!!)
        }
    }

    interface OnAmountChangeListener {
        fun onAmountChange(view: View, amount: Int, isIncrease: Boolean?)
    }

    interface OnAmountClickListener {
        fun onAmountClick(view: View)
    }

    override fun afterTextChanged(s: Editable?) {
        // Empty text is skipped, so amount keeps its last value. Any other text goes to
        // Integer.valueOf.
        if (s.toString() == "") return;
        amount = Integer.valueOf(s.toString())
        // This branch does not notify directly. Its setText re-enters this method with realTotal,
        // which takes the else branch and notifies.
        if (amount > realTotal) {
            // Clamp the entered value to the allowed maximum
            findViewById<EditText>(R.id.etAmount).setText(realTotal.toString());
            findViewById<ImageView>(R.id.btnIncrease).isEnabled = false;
        } else {
            checkAmount();
            if (mListener != null) {
                mListener!!.onAmountChange(this, amount, isIncrease);
            }
        }
    }

    private fun checkAmount() {
        if (amount > 0){
            findViewById<EditText>(R.id.etAmount).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btnDecrease).visibility = View.VISIBLE
        } else {
            findViewById<EditText>(R.id.etAmount).visibility = View.GONE
            findViewById<ImageView>(R.id.btnDecrease).visibility = View.GONE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action){
            android.view.MotionEvent.ACTION_DOWN -> {
                findViewById<EditText>(R.id.etAmount).isCursorVisible = true;
            }
            android.view.MotionEvent.ACTION_OUTSIDE -> {
                findViewById<EditText>(R.id.etAmount).isCursorVisible = false;
            }
        }
        // Returning false lets the EditText still handle the touch itself, including focus, cursor
        // placement and its click listener.
        return false
    }

    /**
     * Looks up the button again on every access rather than caching it.
     */
    val increaseView: ImageView get() {
        return findViewById(R.id.btnIncrease)
    }
}
