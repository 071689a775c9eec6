// Stand-in for the app maker's framelibrary (com.szw.framelibrary): only the members this app calls.
package com.szw.framelibrary.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogUtils {

    private static MessageDialog dialog;

    /** 拨打电话 */
    public static void Call(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** 提示框 */
    public static void Warning(Context context, String msg) {
        dialog = new MessageDialog(context, msg);
        dialog.show();
    }

    /** 最近一次 Warning 的对话框 */
    public static MessageDialog getDialog() {
        return dialog;
    }

    public static class MessageDialog extends Dialog {

        private final Button okBtn;

        MessageDialog(Context context, String msg) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(pad, pad, pad, pad);
            TextView message = new TextView(context);
            message.setText(msg);
            layout.addView(message);
            okBtn = new Button(context);
            okBtn.setText("确定");
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            layout.addView(okBtn);
            setContentView(layout);
        }

        public void setOkBtn(String text, View.OnClickListener listener) {
            okBtn.setText(text);
            okBtn.setOnClickListener(listener);
        }
    }
}
