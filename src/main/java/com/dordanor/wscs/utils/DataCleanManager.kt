/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * up the file lengths in both trees and formats the sum. clearAllCache deletes each child of each
 * directory but keeps the directories themselves. A missing external cache directory is skipped in
 * both.
 */
package com.dordanor.wscs.utils

import android.content.Context
import java.io.File
import java.text.DecimalFormat

/**
 * 缓存大小与清理（内部和外部缓存目录）
 */
object DataCleanManager {

    /** 例如 "1.2MB" */
    fun getTotalCacheSize(context: Context): String {
        var size = getFolderSize(context.cacheDir)
        context.externalCacheDir?.let { size += getFolderSize(it) }
        return getFormatSize(size.toDouble())
    }

    fun clearAllCache(context: Context) {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun getFolderSize(dir: File): Long = dir.walkTopDown().filter { it.isFile }.map { it.length() }.sum()

    private fun getFormatSize(size: Double): String {
        val units = arrayOf("B", "KB", "MB", "GB")
        var s = size
        var i = 0
        // Divides by 1024 until the value is below 1024 or the unit is GB. For example, 1,572,864
        // bytes becomes 1536 KB and then 1.5MB. Sizes beyond GB stay in GB.
        while (s >= 1024 && i < units.size - 1) {
            s /= 1024
            i++
        }
        // The pattern keeps at most one decimal and drops a trailing zero.
        return DecimalFormat("0.#").format(s) + units[i]
    }
}
