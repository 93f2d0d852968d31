package com.huawei.hms.iap.entity;

/** Stand-in for HUAWEI IAP's IsEnvReadyResult. */
public class IsEnvReadyResult {
}
