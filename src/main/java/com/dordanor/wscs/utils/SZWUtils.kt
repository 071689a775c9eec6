/*
 * Shared helpers for filter button colour, refresh-layout setup, a login check that opens
 * LoginActivity, and a two-bar progress animation. resetProgress keeps its end values in start and
 * secondStart. Each call therefore animates on from where the last finished animation stopped,
 * unless reset is true.
 */
package com.dordanor.wscs.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import com.dordanor.wscs.R
import com.dordanor.wscs.module.LoginActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.app.MyApplication

object SZWUtils {

    /**
     * 成长值进度条上次走到的位置，下次从这里接着走；reset 时从 0 开始
     */
    var start = 0
    /**
     * Same as start, for the secondary progress.
     */
    var secondStart = 0

    /** 筛选按钮文字：选的是默认项为灰色，否则为黄色 */
    fun setGreyOrYellow(context: Context?, radioButton: RadioButton, grey: Boolean) {
        if (context == null) return
        radioButton.setTextColor(ContextCompat.getColor(context, if (grey) R.color.MaterialGrey700 else R.color.color_main_orange))
    }

    /** 下拉刷新交给 listener；翻页由列表的 adapter 加载，所以关掉刷新控件自己的加载更多 */
    fun setRefreshAndHeaderCtrl(listener: OnRefreshListener, header: ClassicsHeader?, refreshLayout: SmartRefreshLayout?) {
        // Both calls do nothing when refreshLayout is null, and header is not used.
        refreshLayout?.setOnRefreshListener(listener)
        refreshLayout?.setEnableLoadmore(false)
    }

    /**
     * 成长值进度：最大值 totalScore，进度从 start 走到 realScore，第二进度从 secondStart 走到 unlockScore，
     * 两者分别延迟 delay、secondDelay 开始，历时 duration，走完后调用 listener
     */
    fun resetProgress(progressBar: ProgressBar, rootView: View, startScore: Float, realScore: Float, unlockScore: Float,
                      totalScore: Float, delay: Long, secondDelay: Long, duration: Long, reset: Boolean, listener: () -> Unit) {
        if (reset) {
            start = 0
            secondStart = 0
        }
        // Scores are truncated to Int, so 99.9 becomes 99.
        val end = realScore.toInt()
        val secondEnd = unlockScore.toInt()
        progressBar.max = totalScore.toInt()
        val first = ObjectAnimator.ofInt(progressBar, "progress", start, end).setDuration(duration)
        first.startDelay = delay
        val second = ObjectAnimator.ofInt(progressBar, "secondaryProgress", secondStart, secondEnd).setDuration(duration)
        second.startDelay = secondDelay
        val set = AnimatorSet()
        // Both bars run in parallel, each after its own delay. The set ends after the later of
        // delay + duration and secondDelay + duration.
        set.playTogether(first, second)
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // start and secondStart move only when the whole set ends. A call made before then
                // animates again from the old values.
                start = end
                secondStart = secondEnd
                listener()
            }
        })
        // The set is posted to rootView, so it starts on a later main-thread pass rather than
        // inside this call.
        rootView.post { set.start() }
    }

    /** 未登录时打开登录页并返回 false */
    fun checkLogin(context: Context): Boolean {
        // Returns false right after starting LoginActivity, without waiting for the login, so
        // callers stop their action.
        if (!MyApplication.checkUserLogin()) {
            context.startActivity(Intent(context, LoginActivity::class.java))
            return false
        }
        return true
    }
}
