/*
 * Callback that receives a response's progress as a single integer value.
 */
package com.luojilab.component.basiclib.network.okhttp;

public interface ResponseProgressListener {

    void onProgress(int progress);

}
