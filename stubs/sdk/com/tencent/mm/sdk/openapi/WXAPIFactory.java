/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). There is no
 * WeChat here and billing is not done: a pay request comes straight back, cancelled by the user,
 * to the app's <package>.wxapi.WXPayEntryActivity, whose handleIntent hands it on as a PayResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiImpl(context);
    }

    private static final class WXApiImpl implements IWXAPI {
        private static final String COMMAND_TYPE = "_wxapi_command_type";
        private final Context mContext;

        WXApiImpl(Context context) {
            mContext = context;
        }

        /** Nothing to register with: there is no WeChat app here. */
        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent = new Intent();
            intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent.getIntExtra(COMMAND_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX)
                return false;
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            handler.onResp(resp);
            return true;
        }
    }
}
