package com.dordanor.wscs

/**
 * Robolectric 按名字 (Test + 应用类名) 使用的测试应用: 补上设备本来就有的 nativeLibraryDir
 * (Fresco 的 SoLoader 需要它), 然后执行应用自己的启动。
 */
class TestWscsApplication : WscsApplication() {
    override fun onCreate() {
        applicationInfo.nativeLibraryDir = cacheDir.path
        super.onCreate()
    }
}
