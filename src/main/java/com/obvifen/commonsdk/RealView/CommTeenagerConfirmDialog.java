/*
 * Builds a modal confirmation dialog warning that the entered ID number belongs to a minor and
 * will fall under anti-addiction limits. The nested Builder collects optional yes and no
 * listeners. Its create() inflates a layout looked up by resource name, fills in the message and
 * wires each listener that was set to its button. Back presses and outside taps cannot dismiss the
 * dialog, so closing it is left to the listeners.
 */
package com.obvifen.commonsdk.RealView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvifen.commonsdk.util.ResUtil;

public class CommTeenagerConfirmDialog extends Dialog {

    public CommTeenagerConfirmDialog( Context context) {
        super(context);
    }

    public CommTeenagerConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Setters can be called in any order before create(). Listeners set after create() do not
     * affect a dialog that was already built.
     */
    public static class Builder {
        private Context context;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public CommTeenagerConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Style, layout and view ids are all passed to ResUtil as name strings and resolved at
            // runtime, not taken from generated R constants.
            final CommTeenagerConfirmDialog dialog = new CommTeenagerConfirmDialog(context, ResUtil.getStyleId(context, "CommTeenagerConfirmDialog"));
            View layout = inflater.inflate(ResUtil.getLayoutId(context, "comm_teenager_confirm_layout"), null);

            TextView textView = layout.findViewById(ResUtil.getId(context, "comm_teenager_confirm_message"));
            // Html.fromHtml renders the font tag, so the clause about limited game earnings and
            // top-up amounts shows in red.
            textView.setText(Html.fromHtml("您填写的身份证号为未成年，根据文化部门规定将受到防沉迷保护限制，<font color='#FF0000'>游戏收益和充值金额将受到限制</font>，是否确认提交？"));

            // The layout is inflated with a null parent, so its size comes from these wrap-content
            // parameters.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // With cancel turned off, code in the button listeners is the only way out of the
            // dialog.
            dialog.setCancelable(false);
            //设置“是”按钮的响应
            if (positiveButtonClickListener != null) {
                // Without a listener the button still shows in the layout but has no click
                // handler.
                Button btn_positive = layout.findViewById(ResUtil.getId(context, "comm_teenager_confirm_yes"));
                btn_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener receives the dialog and BUTTON_POSITIVE, as in the standard
                        // DialogInterface contract. Nothing here dismisses the dialog, so the
                        // listener must do it.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            //设置“否”按钮的响应
            if (negativeButtonClickListener != null) {
                Button btn_negative = layout.findViewById(ResUtil.getId(context, "comm_teenager_confirm_no"));
                btn_negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            return dialog;
        }

        /**
         * Set the positive button listener
         */
        public Builder setPositiveButton(
                OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(
                OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }
    }
}
