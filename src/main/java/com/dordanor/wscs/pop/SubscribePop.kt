/*
 * Full-screen fading popup that collects a name and phone number and books an appointment for the
 * id given at construction. onCreatePopupView inflates the layout that the constructor and onClick
 * both read through inflate. onClick checks both fields, calls DataCtrlClass.makeAppointment and
 * dismisses on a non-null result. The show and exit animations pair a vertical slide with an alpha
 * fade.
 */
package com.dordanor.wscs.pop

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.TextView
import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.szw.framelibrary.view.ClearWriteEditText
import razerdp.basepopup.BasePopupWindow

class SubscribePop : BasePopupWindow, View.OnClickListener {

    val id :String

    constructor(context: Context, id:String) : super(context){
        isNeedPopupFade = true
        popupWindowFullScreen = true
        this.id = id

        // inflate is lateinit, so this line needs onCreatePopupView to have already run inside
        // super(context); otherwise reading it throws.
        inflate.findViewById<TextView>(R.id.bt_submit).setOnClickListener(this)
    }

    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    private lateinit var inflate: View
    override fun onCreatePopupView(): View? {
        inflate = View.inflate(context, R.layout.pop_subscribe, null)
        return inflate
    }

    override fun initAnimaView(): View {
        return findViewById(R.id.animationView)
    }

    override fun initShowAnimation(): Animation {
        val set = AnimationSet(false)
        // The view starts 600 px below its resting place and slides up over 300 ms;
        // AnimationSet(false) keeps each child's own interpolator.
        val translateAnimation = TranslateAnimation(0f, 0f, 600f, 0f)
        translateAnimation.duration = 300
        set.addAnimation(defaultAlphaAnimation)
        set.addAnimation(translateAnimation)
        return set
    }

    override fun initExitAnimation(): Animation {
        val set = AnimationSet(false)
        // The view slides down 1200 px, twice the entry distance, over the same 300 ms.
        val translateAnimation = TranslateAnimation(0f, 0f, 0f, 1200f)
        translateAnimation.duration = 300
        set.addAnimation(getDefaultAlphaAnimation(false))
        set.addAnimation(translateAnimation)
        return set
    }

    override fun onClick(v: View?) {
        when (v) {
            // when compares v with the button looked up by id, so only the submit button is
            // handled.
            inflate.findViewById<TextView>(R.id.bt_submit) -> {
                // Shake the first empty field; submit only when both are filled in
                if (inflate.findViewById<ClearWriteEditText>(R.id.tv_phone).text.toString().isEmpty()){
                    inflate.findViewById<ClearWriteEditText>(R.id.tv_phone).setShakeAnimation()
                }else if (inflate.findViewById<ClearWriteEditText>(R.id.tv_name).text.toString().isEmpty()){
                    inflate.findViewById<ClearWriteEditText>(R.id.tv_name).setShakeAnimation()
                }else{
                    DataCtrlClass.makeAppointment(context,id,
                            inflate.findViewById<ClearWriteEditText>(R.id.tv_name).text.toString(), inflate.findViewById<ClearWriteEditText>(R.id.tv_phone).text.toString()){
                        // A null result leaves the popup open so the user can submit again.
                        if (it!=null){
                            dismiss()
                        }
                    }
                }
            }
        }
    }

}
