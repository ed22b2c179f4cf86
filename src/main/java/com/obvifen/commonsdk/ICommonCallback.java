package com.obvifen.commonsdk;

import android.os.Bundle;

/**
 * The numeric-status callback: the platform reports to BinderLayer through it, and the old-style
 * host receives every result through it.
 */
public interface ICommonCallback {
    void commonCallFunc(int status, int requestCode, String msg, Bundle b);
}
