package com.dordanor.wscs.module

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.adapter.PushAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_upload_img.*

class UploadImgActivity : BaseActivity() {


    private lateinit var mAdapter: PushAdapter
    var photos = arrayListOf<String>()

    override fun initToolbar() {
        mTitle.text = "上传图片"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        StatusBarUtil.setPaddingSmart(this, blurView)
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun init() {
        // The "count" extra defaults to 5 when absent, and the same default feeds the adapter and
        // the picker limit below.
        tv_info.text = String.format("最多可上传%s张图片", intent.getIntExtra("count", 5))
        initImgRecycler()
        bt_confirm.setOnClickListener {
            val addPhotos = arrayListOf<String>()
            photos.forEach {
                if (it.contains("file://")) {
                    addPhotos.add(it)
                }
            }
            // With nothing new to upload, the photos left after any deletions are returned in the
            // form the caller gave them.
            if (addPhotos.size == 0) {
                // Remote entries lose the Urls.url prefix here, so a photos list of [Urls.url +
                // "a.jpg", tile] returns "a.jpg".
                setResult(Activity.RESULT_OK, intent.putExtra("imgs", photos.filter { !it.contains("android.resource://") }
                        .joinToString(",") { it.removePrefix(com.dordanor.wscs.config.Urls.url) }))
                finish()
                return@setOnClickListener
            }
            DataCtrlClass.pushImgData(this, addPhotos) {
                // A failed upload keeps the screen open, so no "null" path goes back.
                if (it == null) return@pushImgData
                // The kept remote entries come first, each followed by a comma, and the upload
                // result string is appended after them.
                var imgs = ""
                photos.forEach {
                    if (!it.contains("file://")&&!it.contains("android.resource://")) {
                        imgs += it + ","
                    }
                }
                imgs += it
                // A fresh Intent carries this result, while the no-upload branch reuses the
                // incoming intent.
                setResult(Activity.RESULT_OK, Intent().putExtra("imgs", imgs))
                finish()

            }
        }
    }

    private fun initImgRecycler() {
        // The add tile goes in first, and the existing images are later inserted at index 0 ahead
        // of it, so the tile stays last.
        photos.add(0, Uri.parse("android.resource://" + applicationContext.packageName + "/" + R.mipmap.picture_aluminium_add).toString())
        val imgs = intent.getStringExtra("imgs")
        // An empty string means there are no existing images to show.
        if (imgs.isNotEmpty()) {
            val split = imgs.split(",")
            val imgList = arrayListOf<String>()
            split.forEach {
                // Relative paths get the Urls.url prefix so they can load, for example "a.jpg"
                // becomes Urls.url + "a.jpg", while full http or https links are kept as given.
                if (!it.contains("http://")&&!it.contains("https://")) {
                    imgList.add(com.dordanor.wscs.config.Urls.url + it)
                } else {
                    imgList.add(it)
                }
            }
            photos.addAll(0,imgList)
        }
        mAdapter = PushAdapter(intent.getIntExtra("count", 5))
        mAdapter.setNewData(photos)
        mAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = GridLayoutManager(mContext, 3)
        mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.isFocusable = false
        mRecyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The last position is always the add tile, because picks are inserted before it.
                if (position == mAdapter.data.size - 1) {
                    PictureSelector.create(this@UploadImgActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.MULTIPLE)
                            .compress(true)
                            .maxSelectNum(intent.getIntExtra("count", 5)+1 - mAdapter.data.size)// 最大图片选择数量
                            .forResult(188)
                } else {
                    val photoArray = arrayListOf<LocalMedia>()
                    photos.forEach {
                        photoArray.add(LocalMedia(it, 0, PictureMimeType.ofImage(), "image/jpeg"))
                    }
                    // The add tile is dropped so the preview list lines up with the tapped
                    // positions.
                    photoArray.removeAt(photoArray.size - 1)
                    PictureSelector.create(this@UploadImgActivity).themeStyle(R.style.picture_default_style).openExternalPreview(position, photoArray)
                }
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // A child click removes that entry from photos by its grid position.
                photos.removeAt(position)
                mAdapter.notifyItemRemoved(position)
            }
        })
    }

    private val deleteHttpPhotos = arrayListOf<String>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 ->
                    PictureSelector.obtainMultipleResult(data).forEach {
                        val uri = Uri.parse(if (it.isCompressed) it.compressPath else it.path)
                        // Each pick goes just before the tile. Starting from [tile], one pick
                        // gives [file, tile], which notifies an insert at 0 and a change at 1 for
                        // the shifted tile.
                        photos.add(photos.size - 1, "file://$uri")
                        //刷新单个界面
                        mAdapter.notifyItemInserted(photos.size - 2)
                        mAdapter.notifyItemChanged(photos.size - 1)
                    }
                else -> {

                }
            }
        }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_upload_img
    }
}
