package com.obvifen.commonsdk;

import android.os.Bundle;

import java.util.Map;

/**
 * The old host bridge: calls addressed by a numeric index.
 */
public interface IBinderCall {
    Bundle getActivityInstance();

    void setActivityInstance(Bundle savedInstanceState);

    void doCallFunc(int callFuncIndex, String strParams[], Map<String, Object> params, Runnable run);
}
