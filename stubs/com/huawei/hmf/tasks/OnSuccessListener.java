package com.huawei.hmf.tasks;

/** Stand-in for HMS's OnSuccessListener. */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
