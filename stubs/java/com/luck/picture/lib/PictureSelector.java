// Stand-in for PictureSelector 2.x (com.luck.picture.lib): only the members this app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    static final String EXTRA_PATHS = "picture_paths";
    static final String EXTRA_MODE = "picture_selection_mode";
    static final String EXTRA_MAX = "picture_max_select_num";
    static final String EXTRA_POSITION = "picture_position";
    static final String EXTRA_THEME = "picture_theme_style";

    private final Activity activity;
    private final Fragment fragment;
    private int themeStyle;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this);
    }

    public PictureSelector themeStyle(int styleRes) {
        themeStyle = styleRes;
        return this;
    }

    public void openExternalPreview(int position, List<LocalMedia> medias) {
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) {
            paths.add(media.getPath());
        }
        activity.startActivity(new Intent(activity, PictureExternalPreviewActivity.class)
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_THEME, themeStyle)
                .putStringArrayListExtra(EXTRA_PATHS, paths));
    }

    void startForResult(Intent intent, int requestCode) {
        intent.setClass(activity, PictureSelectorActivity.class);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null || data.getStringArrayListExtra(EXTRA_PATHS) == null) {
            return result;
        }
        for (String path : data.getStringArrayListExtra(EXTRA_PATHS)) {
            String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
            result.add(new LocalMedia(path, 0, PictureMimeType.ofImage(), "image/" + ("jpg".equals(ext) ? "jpeg" : ext)));
        }
        return result;
    }
}
