package com.obvifen.commonsdk;

import java.util.Map;

/**
 * The old host bridge: queries that answer with a value.
 */
public interface IReturnCall {
    String doReturnFunc(int returnFuncIndex, Map<String, Object> params, String extrString);
}
