/*
 * Hosts the payment screen as a window that closes when the user touches outside it, and passes
 * the launching Intent's order, token and channel extras on to a PayFragment. Every way a payment
 * can end becomes one SdkEvent.EVENT_PAY notification. In-app results arrive through the
 * EVENT_PAY_INNER handler, and results from another activity through onActivityResult. The back
 * key, an outside touch and the cancel buttons go through notifyCancle. The activity finishes
 * itself only on success or an outside touch; PayFragment calls notifyCancle and finish for its
 * own cancel paths.
 */
package com.alnora.sdk.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.alnora.sdk.Code;
import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.UIHelper;
import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.log.HLog;
import com.alnora.sdk.framework.base.notification.CallbackHandler;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.pay.ChannelInfos;
import com.alnora.sdk.pay.OrderInfo;
import com.alnora.sdk.pay.PayCode;

public class PayActivity extends FragmentActivity {
    private PayFragment mPayFragment;
    private Activity mSelf;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelf = this;

        // Together these flags let touches outside the window reach whatever is behind it while
        // still delivering ACTION_OUTSIDE to onTouchEvent, which treats them as a cancel.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        OrderInfo mOrderInfo = (OrderInfo)getIntent().getSerializableExtra("order_info");

        String mToken = getIntent().getStringExtra("token");
        int mTokenLen = getIntent().getIntExtra("token_len", 0);
        ChannelInfos channelInfos = getIntent().getParcelableExtra("payment_channel_infos");

        int layout_activity_no_title_bar = HResources.layout("six7_activity_no_title_bar");
        int id_content = HResources.id("content");

        setContentView(layout_activity_no_title_bar);

        // Repacks the same four extras under the same keys so PayFragment can read them from its
        // arguments.
        Bundle data = new Bundle();
        data.putSerializable("order_info", mOrderInfo);
        data.putString("token", mToken);
        data.putInt("token_len", mTokenLen);
        data.putParcelable("payment_channel_infos", channelInfos);

        mPayFragment = PayFragment.getInstance();
        mPayFragment.setArguments(data);
        getSupportFragmentManager().beginTransaction().replace(id_content, mPayFragment).commitAllowingStateLoss();

        // Registered here and removed in onDestroy, so the handler receives events only while this
        // activity exists.
        EventNotifyCenter.add(SdkEvent.class, mLoginCallbak);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(mLoginCallbak);
    }

    private CallbackHandler mLoginCallbak = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_PAY_INNER)
        public void onPay(PayCode code, String orderNo) {
            if (mPayFragment != null) {
                mPayFragment.showLoading(false);
            }
            HLog.info(this, "payInner result %d, orderNo(%s)", code.getCode().Value(), orderNo);

            UIHelper.toast(mSelf, code.getMessage());
            EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_PAY, code, orderNo);
            if (code.getCode() == Code.OK) {
                mSelf.finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (mPayFragment != null) {
                mPayFragment.showLoading(false);
            }
            String respCode = data.getStringExtra("respCode");
            String errorCode = data.getStringExtra("errorCode");
            String respMsg = data.getStringExtra("respMsg");
            String wftRespCode = data.getStringExtra("resultCode");
            HLog.info("PayActivity", "payInner result respCode(%s) errorCode(%s) respMsg(%s) wftRespCode(%s)",
                    respCode, errorCode, respMsg, wftRespCode);

            // Normalizes the two result formats into one respCode. A resultCode of SUCCESS becomes
            // 00, NOTPAY becomes 02, and any other non-null resultCode becomes 03; if both extras
            // are null it is also 03. For example, resultCode FAIL with respCode 01 gives 03,
            // while a null resultCode with respCode 01 keeps 01.
            if ("SUCCESS".equals(wftRespCode)){
                respCode = "00";
            } else if ("NOTPAY".equals(wftRespCode)){
                respCode = "02";
            } else if (wftRespCode !=  null || respCode == null){
                respCode = "03";
            }

            StringBuilder temp = new StringBuilder();
            if (respCode.equals("00")) {
                temp.append("交易状态:成功");
            }
            if (respCode.equals("02")) {
                temp.append("交易状态:取消");
            }
            if (respCode.equals("01")) {
                temp.append("交易状态:失败").append("\n").append("错误码:" + errorCode)
                        .append("原因:" + respMsg);
            }
            if (respCode.equals("03")) {
                temp.append("交易状态:未知").append("\n").append("错误码:" + errorCode)
                        .append("原因:" + respMsg);
            }

            UIHelper.toast(mSelf, temp.toString());

            // 00 reports success, 02 a cancel, and 01 or 03 a failure carrying the same text that
            // was toasted; any other respCode shows an empty toast and sends no event.
            if(respCode.equals("00")){
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_PAY, PayCode.createSuccCode(), "0");
            }else if(respCode.equals("02")){
                notifyCancle();
            } else if(respCode.equals("01")
                    || respCode.equals("03")){
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_PAY,
                        PayCode.createCode(Code.ERR_PAY_FAIL.Value(), temp.toString()), "0");
            }

            if(respCode.equals("00")){
                mSelf.finish();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            notifyCancle();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached because of the outside-touch flags set in onCreate; the event is consumed so it
        // is not handled further.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            finish();
            notifyCancle();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Always reports a user cancel with order number 0, whatever order is on screen.
     */
    public void notifyCancle(){
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_PAY,
                PayCode.createCode(Code.ERR_USER_CANCLE.Value(), "用户取消支付"), "0");
    }
}
