/*
 * Robolectric tests that fill in the sell-car form on MainActivity's third tab and drive
 * UploadImgActivity, checking toasts, result intents and what BackendServer stored. setUp logs in
 * user "1" and writes three small PNGs into the public Pictures directory for the gallery to list.
 * The helpers pick, open and tap follow the chain of started screens: each screen is built from
 * the host's next started intent, acted on, and then its result is delivered with back().
 * TestBackend.idle() follows every click that sends a request, so OkGo calls finish and their
 * main-looper callbacks run before anything is asserted.
 */
package com.dordanor.wscs

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.daimajia.numberprogressbar.NumberProgressBar
import com.dordanor.wscs.module.BrandActivity
import com.dordanor.wscs.module.EditTextMoreActivity
import com.dordanor.wscs.module.MainActivity
import com.dordanor.wscs.module.MainSaleCarFragment
import com.dordanor.wscs.module.UploadImgActivity
import com.flyco.tablayout.CommonTabLayout
import com.luck.picture.lib.PictureSelectorActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class SellUploadTest {
    private lateinit var photos: List<File>

    @Before
    fun setUp() {
        // autoLogin also touches TestBackend.server, which starts the server and sets wscs.url
        // before any activity is built.
        TestBackend.autoLogin("1")
        // 设备相册里的三张图片, p0 最新 (图库里排在最前)
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        photos = (0..2).map { i ->
            File(dir, "p$i.png").apply {
                // Widths of 4, 5 and 6 pixels make the three files' bytes differ, so the byte
                // comparison in uploadPhotos can tell which server file belongs to which photo.
                ImageIO.write(BufferedImage(4 + i, 4, BufferedImage.TYPE_INT_RGB), "png", this)
                // The timestamps are p0 = 1,000,000 ms, p1 = 999,000 and p2 = 998,000, so p0 is
                // newest; gallery position 0 is then expected to select p0.
                setLastModified(1_000_000L - i * 1000)
            }
        }
    }

    /** 卖车页逐项填写, 每次提交先提示第一个空项; 填完后 SellCar 存入后台并清空表单 */
    @Test
    fun sellCar() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestBackend.idle()
        // Index 2 is 卖车, the third of the four tabs that StartLoginTest expects.
        main.findViewById<CommonTabLayout>(R.id.mainTabBar).currentTab = 2
        // first() throws if switching tabs did not attach a MainSaleCarFragment; view!! needs the
        // fragment's view to have been created.
        val root = main.supportFragmentManager.fragments.first { it is MainSaleCarFragment }.view!!
        fun <T : View> v(id: Int) = root.findViewById<T>(id)
        // Each submit clicks confirm and expects the toast for the first field still empty, so the
        // calls below also check the order in which the form validates its fields.
        fun submit(toast: String) {
            v<View>(R.id.bt_confirm).performClick()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }

        submit("请选择品牌")
        v<View>(R.id.bt_brand).performClick()
        val brand = open(main, BrandActivity::class.java)
        // Lets the brand list request finish; only after that can layout bind rows that contain
        // 宝马.
        TestBackend.idle()
        layout(brand.findViewById(R.id.mRecyclerView))
        click(find(brand.window.decorView) { it is TextView && it.text == "宝马" }!!)
        // back asserts that BrandActivity finished and hands its result to main, which fills
        // tv_brandName.
        back(main, brand)
        assertEquals("宝马", v<TextView>(R.id.tv_brandName).text.toString())

        submit("请选择年限")
        v<View>(R.id.bt_year).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The form shows the month as yyyy年MM月, but the stored sale at 117 holds yyyy-MM.
        assertEquals(SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(Date()), v<TextView>(R.id.tv_year).text.toString())

        submit("请填写使用经历")
        v<View>(R.id.bt_msg).performClick()
        val msg = open(main, EditTextMoreActivity::class.java)
        msg.findViewById<EditText>(R.id.ed_edit).setText("一手车, 无事故")
        msg.findViewById<View>(R.id.bt_confirm).performClick()
        back(main, msg)
        assertEquals("已填写", v<TextView>(R.id.tv_msg).text.toString())

        submit("请上传车辆照片")
        v<View>(R.id.bt_img).performClick()
        val upload = open(main, UploadImgActivity::class.java)
        pick(upload, 0)
        upload.findViewById<View>(R.id.bt_confirm).performClick()
        TestBackend.idle()
        // The server path is read before back() so the stored sale can later be compared with
        // exactly this value.
        val img = shadowOf(upload).resultIntent.getStringExtra("imgs")
        back(main, upload)
        assertEquals("已上传", v<TextView>(R.id.tv_img).text.toString())

        submit("请输入价格")
        v<EditText>(R.id.ed_price).setText("12.5")
        submit("请填写联系人")
        v<EditText>(R.id.ed_userName).setText("李四")
        submit("请填写联系人电话")
        v<EditText>(R.id.ed_userPhone).setText("13900000008")
        // The new sale is expected at index `before`, which means it is appended after any sales
        // that already exist.
        val before = TestBackend.server.state.sales.size
        v<View>(R.id.bt_confirm).performClick()
        TestBackend.idle()
        val sale = TestBackend.server.state.sales[before]
        // uid "1" comes from autoLogin, and the brand picked as 宝马 is expected to be stored with
        // bid "2". The other fields are what was typed or returned above.
        assertEquals(listOf("1", "2", SimpleDateFormat("yyyy-MM", Locale.CHINA).format(Date()), "12.5", "一手车, 无事故", img, "李四", "13900000008"),
                listOf("uid", "bid", "year", "price", "description", "img", "contact", "phone").map { sale[it] })
        // The uploaded path must look like upload/<word characters>.png.
        assertTrue(img.matches(Regex("upload/\\w+\\.png")))
        // 表单已清空
        for (id in listOf(R.id.tv_brandName, R.id.tv_year, R.id.tv_msg, R.id.tv_img, R.id.ed_price, R.id.ed_userName, R.id.ed_userPhone))
            // After a successful submit, all seven fields, the TextView labels and the EditTexts
            // alike, must read empty.
            assertEquals("", v<TextView>(id).text.toString())
    }

    /** 图库取消什么也不加; 选三张后逐张上传(进度框 1/3, 2/3, 3/3, 各自开到本张传完), 服务器路径用逗号连起来交回 */
    @Test
    fun uploadPhotos() {
        val upload = Robolectric.buildActivity(UploadImgActivity::class.java,
                Intent().putExtra("imgs", "")).setup().get()
        // An empty "imgs" extra opens the screen with no photos already uploaded.
        assertEquals("最多可上传5张图片", upload.findViewById<TextView>(R.id.tv_info).text.toString())
        val list = upload.findViewById<RecyclerView>(R.id.mRecyclerView)
        pick(upload)
        // After cancelling, only the add tile that pick tapped remains, so nothing was added.
        assertEquals(1, list.adapter!!.itemCount)
        pick(upload, 0, 1, 2)
        // Three photos plus the add tile give 4 items.
        assertEquals(4, list.adapter!!.itemCount)

        upload.findViewById<View>(R.id.bt_confirm).performClick()
        TestBackend.idle()
        // Keeps only the progress dialogs, which contain tv_message, and ignores any other dialog
        // shown during the test.
        val dialogs = ShadowDialog.getShownDialogs().filter { it.findViewById<TextView>(R.id.tv_message) != null }
        assertEquals(listOf("上传中 1/3", "上传中 2/3", "上传中 3/3"), dialogs.map { it.findViewById<TextView>(R.id.tv_message).text.toString() })
        // Each dialog reached 100 before the next photo's dialog was shown.
        assertEquals(listOf(100, 100, 100), dialogs.map { it.findViewById<NumberProgressBar>(R.id.number_progress_bar).progress })
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })
        assertEquals(Activity.RESULT_OK, shadowOf(upload).resultCode)
        val paths = shadowOf(upload).resultIntent.getStringExtra("imgs").split(",")
        // 按选的顺序, 后台存的就是这三张图
        assertEquals(3, paths.size)
        // Paths come back in pick order, so path i is fetched from the server and compared byte
        // for byte with photos[i].
        paths.forEachIndexed { i, p -> assertArrayEquals(photos[i].readBytes(), URL(TestBackend.server.url() + p).readBytes()) }
    }

    /** 删掉一张已上传的, 不选新的就确定: 交回剩下的那张 */
    @Test
    fun deleteUploadedPhoto() {
        // Starts with two server paths already uploaded and nothing to pick.
        val upload = Robolectric.buildActivity(UploadImgActivity::class.java,
                Intent().putExtra("imgs", "upload/a.png,upload/b.png")).setup().get()
        val list = upload.findViewById<RecyclerView>(R.id.mRecyclerView)
        layout(list)
        // A real touch on the first row's close button removes upload/a.png.
        tap(list, list.getChildAt(0).findViewById(R.id.bt_close))
        upload.findViewById<View>(R.id.bt_confirm).performClick()
        // No request is needed when nothing new is picked, so the result is read without idling.
        assertEquals("upload/b.png", shadowOf(upload).resultIntent.getStringExtra("imgs"))
    }

    /** 第二张传不上去 (文件已不在了): 不交回路径, 留在上传页 */
    @Test
    fun failedUploadStays() {
        val upload = Robolectric.buildActivity(UploadImgActivity::class.java,
                Intent().putExtra("imgs", "")).setup().get()
        pick(upload, 0, 1)
        // p1 is deleted after it was picked, so the first upload succeeds and the second fails.
        photos[1].delete()
        upload.findViewById<View>(R.id.bt_confirm).performClick()
        TestBackend.idle()
        // A failed upload leaves the screen open with no result.
        assertFalse(upload.isFinishing)
    }

    /** 点上传页的加号, 在图库里依次点 positions 并完成 (没有就点取消), 把结果交回上传页 */
    private fun pick(upload: Activity, vararg positions: Int) {
        val list = upload.findViewById<RecyclerView>(R.id.mRecyclerView)
        layout(list)
        // The last child of the list is the add tile.
        tap(list, list.getChildAt(list.childCount - 1))
        val picker = open(upload, PictureSelectorActivity::class.java)
        val grid = find(picker.window.decorView) { it is GridView } as GridView
        // Each position is clicked with itself as the item id; order matters because uploadPhotos
        // expects results in this order.
        positions.forEach { grid.performItemClick(null, it, it.toLong()) }
        // With positions it presses the button starting with 完成, which may carry a count; with
        // none it presses 取消.
        click(find(picker.window.decorView) { it is TextView && it.text.startsWith(if (positions.isEmpty()) "取消" else "完成") }!!)
        back(upload, picker)
    }

    /**
     * Takes the host's next started intent off Robolectric's queue, asserts that it targets cls
     * and builds that activity from the same intent, so extras reach it.
     */
    private fun <T : Activity> open(host: Activity, cls: Class<T>): T {
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** 在列表的一行 (或行里的一个视图) 上轻点 (按下再抬起) */
    private fun tap(list: RecyclerView, view: View) {
        // Computes the centre of view relative to the list. Example: list at screen (0,100), view
        // at (0,300) sized 1080x200 gives x = 540, y = 300.
        val (l, v) = listOf(list, view).map { IntArray(2).apply { it.getLocationOnScreen(this) } }
        val x = v[0] - l[0] + view.width / 2f
        val y = v[1] - l[1] + view.height / 2f
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Sends the down and up events through the list's dispatchTouchEvent, not performClick
            // on the view, so whatever the list does with touches sees the tap.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }
}
