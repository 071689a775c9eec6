/*
 * Feedback screen with a title field and a body capped at 200 characters, plus a live
 * remaining-character counter. Confirm requires both fields to be non-empty, showing a toast for
 * the first empty one, then sends both texts through DataCtrlClass.feedBack and closes when its
 * callback gets a non-null result.
 */
package com.dordanor.wscs.module

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.Toast

import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedBackActivity : BaseActivity() {

    override fun initToolbar() {
        mTitle.text = "意见反馈"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        StatusBarUtil.setPaddingSmart(this, blurView)

        // Back navigation just closes the screen without sending anything.
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun setInflateId(): Int = R.layout.activity_feedback

    override fun init() {
        val maxLength = 200 //字数
        // The LengthFilter enforces the same maxLength the counter subtracts from, so the two stay
        // in step.
        ed_edit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        //实时监听编辑框中的文字
        ed_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // s即为输入框中的内容
                // The filter caps input at maxLength, so this count never goes negative. A null
                // text counts as 0. For example, 50 characters typed shows "剩余150字".
                index.text = "剩余${maxLength - (s?.length ?: 0)}字"
            }
        })

        bt_confirm.setOnClickListener {
            // The title is checked first, so with both fields empty only the title prompt appears,
            // and whitespace-only text passes.
            if (ed_title.text.toString().isEmpty()) {
                Toast.makeText(this, "请输入标题",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (ed_edit.text.toString().isEmpty()) {
                Toast.makeText(this, "请输入反馈内容",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            DataCtrlClass.feedBack(this,ed_title.text.toString(),ed_edit.text.toString(),{
                // A null result leaves the screen open with its input intact so the user can
                // retry.
                if (it!=null) {
                    finish()
                }
            })
        }
    }

}
