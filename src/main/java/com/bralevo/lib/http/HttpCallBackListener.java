/*
 * Callback that receives a parsed HttpResult of type T.
 */
package com.bralevo.lib.http;

public interface HttpCallBackListener<T> {
    void onBack(HttpResult<T> result);
}
