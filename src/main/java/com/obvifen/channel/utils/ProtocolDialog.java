/*
 * Shows the agreement page in a WebView with agree and decline buttons, and reports the user's
 * answer to the caller. Each button dismisses the dialog before calling its matching callback.
 * setCancelable(false) stops the back key and outside touches from closing it, so the caller
 * learns the outcome only through onConfirm or onCancel.
 */
package com.obvifen.channel.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.obvifen.commonsdk.util.ResUtil;

/**
 * The service agreement: the page at the given address, with agree and decline buttons. It can
 * only be closed by one of them.
 */
public class ProtocolDialog extends Dialog {

    public interface IProtocolDialogCallback {
        void onCancel();

        void onConfirm();
    }

    public ProtocolDialog(Context context, String url, final IProtocolDialogCallback callback) {
        super(context);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(context, "comm_protocol_dialog"));
        setCancelable(false);
        WebView webView = (WebView) findViewById(ResUtil.getId(context, "comm_protocol_web"));
        webView.loadUrl(url);
        findViewById(ResUtil.getId(context, "comm_protocol_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onConfirm();
            }
        });
        findViewById(ResUtil.getId(context, "comm_protocol_decline")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onCancel();
            }
        });
    }
}
