// Stand-in for the BasePopup library (razerdp.basepopup, 1.x): only the members this app calls.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private final Context mContext;
    private final View mPopupView;
    private final View mAnimaView;
    private final PopupWindow mPopupWindow;
    private boolean mDismissWhenTouchOutside = true;
    private boolean mNeedPopupFade;
    private boolean mFullScreen;
    private OnDismissListener mOnDismissListener;

    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            mPopupWindow.dismiss();
        }
    };

    public BasePopupWindow(Context context) {
        mContext = context;
        // 构造时就创建布局，子类属性此时还未初始化
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setAnimationStyle(0);
        setDismissWhenTouchOutside(true);
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDismissWhenTouchOutside) dismiss();
                }
            });
        }
        // 内容区域吃掉点击，点它不关闭
        if (mAnimaView != null && mAnimaView != dismissView) mAnimaView.setClickable(true);
    }

    protected abstract View onCreatePopupView();

    protected abstract View initAnimaView();

    protected abstract Animation initShowAnimation();

    public abstract View getClickToDismissView();

    protected Animation initExitAnimation() {
        return null;
    }

    public View createPopupById(int resId) {
        return LayoutInflater.from(mContext).inflate(resId, null);
    }

    public <T extends View> T findViewById(int id) {
        return mPopupView.findViewById(id);
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    public Context getContext() {
        return mContext;
    }

    public void setDismissWhenTouchOutside(boolean dismissWhenTouchOutside) {
        mDismissWhenTouchOutside = dismissWhenTouchOutside;
        mPopupWindow.setOutsideTouchable(dismissWhenTouchOutside);
        mPopupWindow.setBackgroundDrawable(dismissWhenTouchOutside ? new ColorDrawable(0) : null);
    }

    public boolean isNeedPopupFade() {
        return mNeedPopupFade;
    }

    public void setNeedPopupFade(boolean needPopupFade) {
        mNeedPopupFade = needPopupFade;
        // The fade here uses the platform toast animation style, where the library applies a fade
        // style of its own.
        mPopupWindow.setAnimationStyle(needPopupFade ? android.R.style.Animation_Toast : 0);
    }

    public boolean getPopupWindowFullScreen() {
        return mFullScreen;
    }

    public void setPopupWindowFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        mPopupWindow.setLayoutInScreenEnabled(fullScreen);
        mPopupWindow.setClippingEnabled(!fullScreen);
    }

    public void showPopupWindow() {
        mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        startShowAnimation();
    }

    public void showPopupWindow(View anchor) {
        if (anchor == null) {
            showPopupWindow();
            return;
        }
        mPopupWindow.showAsDropDown(anchor);
        startShowAnimation();
    }

    private void startShowAnimation() {
        mPopupView.removeCallbacks(mDismissRunnable);
        Animation animation = initShowAnimation();
        if (mAnimaView != null && animation != null) mAnimaView.startAnimation(animation);
    }

    public void dismiss() {
        Animation animation = initExitAnimation();
        if (mAnimaView != null && animation != null && mPopupWindow.isShowing()) {
            // 退出动画播完再关闭
            mAnimaView.startAnimation(animation);
            mPopupView.postDelayed(mDismissRunnable, animation.computeDurationHint());
        } else {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public Animation getDefaultAlphaAnimation() {
        return getDefaultAlphaAnimation(true);
    }

    public Animation getDefaultAlphaAnimation(boolean in) {
        AlphaAnimation animation = new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f);
        animation.setDuration(300);
        return animation;
    }

    public OnDismissListener getOnDismissListener() {
        return mOnDismissListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        mPopupWindow.setOnDismissListener(onDismissListener);
    }

    public static abstract class OnDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public abstract void onDismiss();
    }
}
