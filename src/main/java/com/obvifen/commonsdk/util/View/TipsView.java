package com.obvifen.commonsdk.util.View;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short message to the user.
 */
public class TipsView {
    public static void showView(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
