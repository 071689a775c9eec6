/*
 * Lets the user edit a piece of text capped at 200 characters and hands it back to the caller
 * under the "msg" extra with RESULT_OK. The caller's "msg" extra pre-fills the field, and a label
 * shows how many characters remain.
 */
package com.dordanor.wscs.module

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import com.dordanor.wscs.R
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_edit_text_more.*

class EditTextMoreActivity: BaseActivity() {


    override fun initToolbar() {
        
        mTitle.text = "使用经历"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        StatusBarUtil.setPaddingSmart(this, blurView)


        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                finish()

            }

        })
    }


    override fun init() {

        ed_edit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
        ed_edit.addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // With 150 characters entered, the label reads 200 - 150 = 50 remaining.
                index.text = "剩余"+(200-(s?.length?:0))+"字"

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // A missing extra becomes empty text. Setting the text after the watcher is attached
        // updates the counter for the pre-filled text too.
        var msg=intent.getStringExtra("msg")?:""
        ed_edit.setText(msg)
        ed_edit.setSelection(msg.length)

        bt_confirm.setOnClickListener {

            // The incoming intent is sent back, so any other extras it carried are returned along
            // with the edited "msg".
            setResult(Activity.RESULT_OK,intent.putExtra("msg",ed_edit.text.toString()))
            finish()
        }

    }

    override fun setInflateId(): Int {
        return  R.layout.activity_edit_text_more
    }


}
