/*
 * A launch run rather than an assertion test: it opens the splash screen, follows the intent it
 * starts to MainActivity, prints the visible text and saves a PNG screenshot. Native graphics mode
 * makes root.draw produce real pixels for the bitmap.
 */
package com.dordanor.wscs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dordanor.wscs.module.MainActivity
import com.dordanor.wscs.module.StartPageActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * 启动命令 (mvn -Pstart verify): 在 Robolectric 中打开启动页, 跟随到 MainActivity,
 * 打印屏幕上可见的文字, 并把截图写到 target/start-screen.png。
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        println("backend: " + TestBackend.server.url())
        val splash = Robolectric.buildActivity(StartPageActivity::class.java).setup()
        // Three seconds of main-looper time let the splash screen's delayed start fire before its
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val next = shadowOf(splash.get()).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        TestBackend.idle()
        // One extra second lets any delayed UI work settle before text and pixels are captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val root = main.get().window.decorView
        val text = StringBuilder()
        collectText(root, text)
        println("===== " + main.get().javaClass.simpleName + " =====\n" + text)
        // The decor view has a size only after setup; Bitmap.createBitmap throws if the width or
        // height is 0.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: " + file.absolutePath)
    }

    private fun collectText(view: View, out: StringBuilder) {
        // isShown is false if the view or any ancestor is hidden, so a hidden subtree is skipped
        // as a whole.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out.append(view.text).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) collectText(view.getChildAt(i), out)
    }
}
