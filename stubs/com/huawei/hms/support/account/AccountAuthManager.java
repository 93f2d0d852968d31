package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

/** Stand-in for the HUAWEI ID account kit's AccountAuthManager. */
public class AccountAuthManager {
    /**
     * The params are ignored here, while in HMS they set what the sign-in requests.
     */
    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        String openId = data == null ? null : data.getStringExtra("openId");
        return new Task<AuthAccount>(new AuthAccount(openId),
                openId == null ? new ApiException(2012, "sign-in cancelled") : null);
    }
}
