/* Stand-in for HMS's OnCompleteListener (no registry serves it): a plain local version with the members the app calls. */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
