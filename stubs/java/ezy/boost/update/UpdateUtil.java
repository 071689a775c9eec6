// Stand-in for the update library (ezy.boost.update): only the members this app calls.
package ezy.boost.update;

import android.content.Context;

import java.io.File;

public class UpdateUtil {

    // 删除更新下载目录
    public static void clean(Context context) {
        File dir = context.getExternalCacheDir();
        delete(new File(dir != null ? dir : context.getCacheDir(), "update"));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
