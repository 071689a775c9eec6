/*
 * A profile screen that fetches the user's center data through DataCtrlClass.center whenever it is
 * refreshed or becomes visible while logged in, fills the header views and starts a delayed
 * progress-bar animation. Pulling the refresh header fades the toolbar out, and scrolling fades
 * blurView and buttonBarLayout in over the first 170dp. Clicks open a gallery picker, a web page,
 * other activities or a call dialog. A picked image comes back in onActivityResult, is uploaded
 * with pushImgData, and the returned value is then passed to updateUserImg. The shared reset flag
 * is set by a refresh, handed to SZWUtils.resetProgress, and cleared by its callback and on
 * detach.
 */
package com.dordanor.wscs.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.config.Urls
import com.dordanor.wscs.module.order.GoodsOrderActivity
import com.dordanor.wscs.utils.SZWUtils
import com.dordanor.wscs.widget.MyWebActivity
import com.flyco.tablayout.CommonTabLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.base.MyBaseFragment
import com.szw.framelibrary.utils.DialogUtils
import kotlinx.android.synthetic.main.fragment_mine.*
import kotlin.math.min

class MineFragment : MyBaseFragment(), OnRefreshListener, View.OnClickListener, Toolbar.OnMenuItemClickListener {
    /**
    刷新头部的偏移量
     */
    private var mOffset = 0
    /**
     * 列表滑动距离Y
     */
    private var mScrollY = 0


    /**
     * Growth earned inside the current grade, growValue minus startGrowValue; e.g. start 100,
     * current 150, next 300 gives realScore 50 against totalScore 200.
     */
    var realScore = 0.0f
    var totalScore = 0.0f
    var unlockScore = 0.0f

    companion object{
        /**
         * Lives in the companion, so every instance shares it; onRefresh sets it true, and both
         * the resetProgress callback and onDetach set it back to false.
         */
        var reset = false
        /**
         * Attaches an empty arguments Bundle; the fragment reads nothing from it.
         */
        fun newInstance(): MineFragment {
            val args = Bundle()
            val fragment = MineFragment()
            fragment.arguments = args
            return fragment
        }
    }
    private var mHasNews = false
    private var overDate = ""
    private var openState = "0"

    /**
     * Stays empty until a fetch returns a bean; bt_service dials whatever it holds at click time.
     */
    var servicePhone = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false)
        return rootView
    }

    /**
     * Reloads the profile each time the fragment is shown again through hide/show, but only while
     * a user is logged in.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && MyApplication.checkUserLogin()) {
            getUserInfo()
        }
    }

    override fun initView() {
        initBar()
        refreshLayout!!.setOnRefreshListener(this)
    }

    private fun getUserInfo() {

        // activity!! throws if the fragment is detached when this runs; finishRefresh comes before
        // the null check, so the spinner stops even when no bean arrives.
        DataCtrlClass.center(activity!!) { bean ->
            refreshLayout?.finishRefresh()
            bean?.let { bean ->

                totalScore = bean.nextStartGrowValue.toFloat() - bean.startGrowValue.toFloat()
                realScore = bean.growValue.toFloat() - bean.startGrowValue.toFloat()
                // Set equal to totalScore, so the whole range of the grade is passed to
                // resetProgress as unlocked.
                unlockScore = totalScore
                // The animation starts 2000 ms after the data arrives and receives the current
                // reset value at that moment.
                getRootView().postDelayed({
                    SZWUtils.resetProgress(
                        progressBar,
                        getRootView(),
                        bean.startGrowValue.toFloat(),
                        realScore,
                        unlockScore,
                        totalScore,0L,0L,0L,reset
                    ){
                        // Clearing the flag here means only the first animation after a
                        // pull-to-refresh runs with reset true.
                        reset = false
                    }
                }, 2000)
                img_head.setImageURI(bean.header)
                tv_userName.setText(bean.phone)
              tv_lv.setText(  bean.grade)
              growValue.setText( bean.growValue)
                tv_LowLvl.setText( bean.grade)
              lowExperience.setText( bean.startGrowValue)
                tv_highLvl.setText( bean.nextGrade)
               highExperience.setText( bean.nextStartGrowValue)

                servicePhone = bean.servicePhone
            }

        }
    }

    private fun initBar() {
        mTitle.setText("我是车商")
        toolbar.setNavigationIcon(null)
        toolbar.inflateMenu(R.menu.menu_mine)
        toolbar.setOnMenuItemClickListener(this)
        refreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onHeaderPulling(
                header: RefreshHeader?,
                percent: Float,
                offset: Int,
                headerHeight: Int,
                extendHeight: Int
            ) {
                // Header offset is halved and kept; the toolbar fades linearly with the pull.
                mOffset = offset / 2

                // percent 0.5 gives alpha 0.5, and any pull past full height (percent above 1)
                // keeps it at 0.
                toolbar.setAlpha(1 - min(percent, 1f))
            }

            override fun onHeaderReleasing(
                header: RefreshHeader?,
                percent: Float,
                offset: Int,
                bottomHeight: Int,
                extendHeight: Int
            ) {
                mOffset = offset / 2

                toolbar.setAlpha(1 - min(percent, 1f))
            }
        })
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // 170dp converted to pixels once, when this listener is created; lastScrollY holds the
            // value stored after the previous event.
            val h = DensityUtil.dp2px(170f)
            var lastScrollY = 0

            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                var scrollY = scrollY
                // Fading only updates while the previous position was below h. When a scroll
                // crosses h, scrollY is clamped to h, so the alpha reaches exactly 1 and h is
                // stored. Events above h then leave the alpha alone. When scrolling back down, the
                // first event below h is skipped and the next one updates. With h = 510 px,
                // scrollY 255 gives alpha 0.5.
                if (lastScrollY < h) {
                    scrollY = min(h, scrollY)

                    mScrollY = if (scrollY > h) h else scrollY
                    blurView.setAlpha(1f * mScrollY / h);
                    buttonBarLayout.setAlpha(1f * mScrollY / h);

                }
                lastScrollY = scrollY
            }
        })

        // Both start hidden, and the scroll listener alone makes them visible.
        buttonBarLayout.setAlpha(0f)
        blurView.setAlpha(0f)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.getItemId()) {
            R.id.action_settings -> {
                // Request code 300; onActivityResult switches on the result code first, so a 3000
                // result from here selects the home tab.
                startActivityForResult(
                    Intent(
                        getContext(),
                        SettingsActivity::class.java
                    ), 300
                )
            }
        }
        // Returning false reports the menu click as not consumed.
        return false
    }

    override fun initEvent() {
        img_head.setOnClickListener(this)
       growValue.setOnClickListener(this)
        bt_wallet.setOnClickListener(this)
        bt_order.setOnClickListener(this)
        bt_collect.setOnClickListener(this)
        bt_feedback.setOnClickListener(this)
        bt_service.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {

        when (p0) {
            img_head -> {
                // Request code 188 is the one onActivityResult reads the picked image from.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .selectionMode(PictureConfig.SINGLE)//单选 or 多选
                    .compress(true)// 是否压缩 true or false
                    .enableCrop(true)// 是否裁剪 true or false
                    .withAspectRatio(1, 1)
                    .forResult(188)
            }
            growValue -> {
                startActivity(
                    Intent(
                        activity!!,
                        MyWebActivity::class.java
                    ).putExtra(MyWebActivity.intent_Url, Urls.growInfo)
                )
            }
            bt_wallet -> {
                startActivity(
                    Intent(
                        activity!!,
                        AccountBalanceActivity::class.java
                    )
                )
            }
            bt_order -> {
                //我的订单
                startActivity(
                    Intent(
                        activity!!,
                        GoodsOrderActivity::class.java
                    )
                )
            }
            bt_collect -> {
                //我的收藏
                startActivity(
                    Intent(
                        activity!!,
                        FavoriteActivity::class.java
                    )
                )
            }
            bt_feedback -> {
                //问题反馈
                startActivity(
                    Intent(
                        activity!!,
                        FeedBackActivity::class.java
                    )
                )
            }
            bt_service -> {
                //联系客服
                DialogUtils.Call(activity as BaseActivity, servicePhone)
            }

        }
    }

    /**
     * When no user is logged in nothing is fetched, and the reset flag is left unchanged.
     */
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        if (MyApplication.checkUserLogin()) {
            reset = true
            getUserInfo()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Branches on the result code before the request code. 3000 requires the host to be
        // MainActivity with a mainTabBar view, and selects tab 0.
        when (resultCode) {
            // 返回首页
            3000 -> (activity as MainActivity).findViewById<CommonTabLayout>(R.id.mainTabBar)!!.setCurrentTab(0)
            Activity.RESULT_OK -> {
                // Any OK result refreshes the profile first, including one that returns from
                // settings.
                onRefresh(refreshLayout)
                when (requestCode) {
                    188 -> {
                        // 图片选择结果回调
                        val mLocalMedia = PictureSelector.obtainMultipleResult(data)

                        // Only the first picked item is used; its compressed file path is
                        // preferred whenever compression was applied.
                        var imgPath = if (mLocalMedia[0].isCompressed())
                            mLocalMedia[0].getCompressPath()
                        else
                            mLocalMedia[0].getPath()
                        var mList = arrayListOf<String>(imgPath)
                        // Two chained calls: upload the file, then send the returned images to
                        // updateUserImg. The avatar changes only when both callbacks return
                        // non-null.
                        DataCtrlClass.pushImgData(activity!!, mList) { images ->
                            if (images != null) {
                                DataCtrlClass.updateUserImg(
                                    activity!!,
                                    images
                                ) {
                                    if (it != null) {
                                        img_head.setImageURI(it)
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Resets the shared flag and the static start counters in SZWUtils, so a later instance begins
     * its progress animation from 0.
     */
    override fun onDetach() {
        super.onDetach()
        reset = false
        SZWUtils.start = 0
        SZWUtils.secondStart = 0
    }
}
