/*
 * Shows an order's subject and amount with its chosen payment channel, and starts payment through
 * PayMgr when the pay button is tapped. A ViewSwitcher holds the order summary as child 0 and the
 * channel list as child 1. Tapping the pay-way row opens the list; choosing a channel marks it
 * selected, stores its code in channel and switches back. Channel data comes from saved state
 * before the arguments, and falls back to the default channel set when it is absent or empty. The
 * host PayActivity ends the loading state by calling showLoading(false) when a result comes in.
 */
package com.alnora.sdk.pay.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alnora.sdk.SdkConfig;
import com.alnora.sdk.UIHelper;
import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.utils.UtilsFunction;
import com.alnora.sdk.framework.base.widget.dialog.DialogManager;
import com.alnora.sdk.pay.ChannelInfos;
import com.alnora.sdk.pay.OrderInfo;
import com.alnora.sdk.pay.PayMgr;

public class PayFragment extends Fragment {
    private static final String TAG = "PayFragment";
    private ViewSwitcher mSwPay;
    private View mPay;
    private View mCancel;

    private OrderInfo orderInfo;
    private String subject = null;
    private String body = null;
    private String amount = null;
    /**
     * Code of the selected channel. initChannel sets it to the first entry and each accepted
     * selection replaces it; ChannelInfos.convertChannel converts it when paying.
     */
    private String channel = null;
    private String nofityUrl = null;
    private String orderNo = null;
    private String extraParam = null;
    private String token = null;
    /**
     * Zero here, or a null token, makes startPayNow ask the user to log in instead of paying.
     */
    private int tokenlen = 0;

    private ListView mChannelList;
    private ChannelAdapter mChannelAdapter;
    private ChannelInfos channelInfos;

    private PayFragment mSelf;
    private TextView mWeChat;
    private TextView mPayWay;
    private TextView mAli;
    private TextView mQQ;
    private TextView mBank;
    private TextView mSubject;
    private TextView mAmount;
    private View mBack;
    private View mLyPayWay;
    private View mLyView1;
    private int id_ic_cross = 0;

    public static final String PARA_CHANNEL = "PARA_CHANNEL";
    public static PayFragment getInstance() {
        return new PayFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelf = this;
    }

    /**
     * Created in onCreateView and cleared in onDestroyView, so showLoading touches no dialog while
     * the view is gone.
     */
    DialogManager mDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDialog = new DialogManager(getActivity());
        int id_layout = HResources.layout("six7_fragment_pay");
        int id_sw_pay = HResources.id("sw_pay");
        int id_subject = HResources.id("tv_subject");
        int id_amount = HResources.id("tv_amount");
        int id_ly_view1 = HResources.id("ly_view1");
        int id_ly_pay_way = HResources.id("ly_pay_way");
        int id_pay_way = HResources.id("tv_pay_way");
        int id_pay = HResources.id("tv_pay");
        int id_back = HResources.id("back");
        int id_cancel = HResources.id("cancel");
        int id_channellist = HResources.id("channellist");
        id_ic_cross = HResources.drawable("six7_ic_cross");

        View view = inflater.inflate(id_layout, container, false);
        mSwPay = (ViewSwitcher)view.findViewById(id_sw_pay);
        mLyView1 = view.findViewById(id_ly_view1);
        mSubject = (TextView)view.findViewById(id_subject);
        mAmount = (TextView)view.findViewById(id_amount);
        mPayWay = (TextView)view.findViewById(id_pay_way);
        mBack = view.findViewById(id_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When mLyView1 is showing, back counts as a cancel and closes the activity; in
                // every case the switcher returns to the order summary.
                if (mLyView1.getVisibility() == View.VISIBLE) {
                    ((PayActivity)mSelf.getActivity()).notifyCancle();
                    mSelf.getActivity().finish();
                }
                mSwPay.setDisplayedChild(0);
            }
        });
        mCancel = view.findViewById(id_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PayActivity)mSelf.getActivity()).notifyCancle();
                mSelf.getActivity().finish();
            }
        });

        mLyPayWay = view.findViewById(id_ly_pay_way);
        mLyPayWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwPay.setDisplayedChild(1);
            }
        });
        mPay = view.findViewById(id_pay);
        mPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayNow();
            }
        });

        Bundle bundle = getArguments();
        // Saved state wins over the arguments, restoring the channelInfos that onSaveInstanceState
        // stored under PARA_CHANNEL.
        if (savedInstanceState != null) {
            channelInfos = savedInstanceState.getParcelable(PARA_CHANNEL);
        } else {
            channelInfos = bundle.getParcelable("payment_channel_infos");
        }

        // A missing or empty channel list is replaced by a new ChannelInfos filled through
        // addDefaultChannel.
        if (channelInfos == null || UtilsFunction.empty(channelInfos.list)) {
            channelInfos = new ChannelInfos();
            channelInfos.addDefaultChannel();
        }

        mChannelList = (ListView) view.findViewById(id_channellist);
        // The adapter shares channelInfos.list, so initChannel and itemCallback change the
        // selection by editing these entries and calling notifyDataSetChanged.
        mChannelAdapter = new  ChannelAdapter(mSelf.getActivity(), channelInfos.list, itemCallback);
        mChannelList.setAdapter(mChannelAdapter);
        initChannel();


        // The order fields are copied into this fragment because startPayNow builds a fresh
        // OrderInfo from them together with the selected channel.
        OrderInfo orderInfo = (OrderInfo)bundle.getSerializable("order_info");
        if (orderInfo != null) {
            subject = orderInfo.subject;
            body = orderInfo.body;
            amount = orderInfo.amount;
            nofityUrl = orderInfo.notifyUrl;
            orderNo = orderInfo.orderNo;
            extraParam = orderInfo.extraParam;
        }

        token = bundle.getString("token");
        tokenlen = bundle.getInt("token_len");

        mSubject.setText(subject);
        // The amount string is shown as is after a yen sign, with no number formatting.
        mAmount.setText("\u00A5"+amount);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mDialog != null) {
            mDialog.dismissDialog();
            mDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable(PARA_CHANNEL, channelInfos);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * true disables whichever channel buttons exist and shows a progress dialog; false dismisses
     * the dialog and enables the buttons again. Every step is null-checked, so calls before
     * onCreateView or after onDestroyView skip whatever is absent.
     */
    public void showLoading(boolean show) {
        if (show) {
            if (mAli != null) {
                mAli.setEnabled(false);
            }
            if (mWeChat != null) {
                mWeChat.setEnabled(false);
            }
            if (mQQ != null) {
                mQQ.setEnabled(false);
            }
            if (mBank != null) {
                mBank.setEnabled(false);
            }
            if (mDialog != null) {
                mDialog.showProgressDialog(getActivity(), "正在处理...", false);
            }

        } else {
            if (mDialog != null) {
                mDialog.dismissDialog();
            }

            // activate
            if (mAli != null) {
                mAli.setEnabled(true);
            }
            if (mWeChat != null) {
                mWeChat.setEnabled(true);
            }
            if (mQQ != null) {
                mQQ.setEnabled(true);
            }
            if (mBank != null) {
                mBank.setEnabled(true);
            }
        }
    }

    public void startPayNow() {
        // Needs a token and a non-zero token length. The OrderInfo is rebuilt from the copied
        // order fields, the app id from SdkConfig and the converted channel code, and loading is
        // shown before PayMgr.pay starts.
        if (token != null && tokenlen != 0) {
            OrderInfo orderInfo = new OrderInfo(subject, body, amount, orderNo, SdkConfig.getInstance().getApkId(),
                    ChannelInfos.convertChannel(channel), nofityUrl, extraParam);

            showLoading(true);
            PayMgr.getInstance().pay(mSelf.getActivity(), orderInfo, token, tokenlen, null);
        } else {
            UIHelper.toast(mSelf.getActivity(), "请先登录");
        }
    }

    private ChannelAdapter.ItemCallback itemCallback = new ChannelAdapter.ItemCallback() {
        @Override
        public void OnClick(String code, String channelName,int channelState) {
            // A status of 2 rejects the tap with a toast asking for another method and leaves the
            // current selection unchanged.
            if(channelState == 2){
                UIHelper.toast(mSelf.getActivity(),"请选择其他支付方式");
                return;
            }
            // Sets onSelect to 1 for every entry whose code matches and 0 for the rest; with
            // unique codes exactly one row shows the marker.
            for (ChannelInfos.ChannelInfo ct : channelInfos.list) {
                if (ct.code.equals(code)) {
                    ct.onSelect = 1;
                } else {
                    ct.onSelect = 0;
                }
            }
            mChannelAdapter.notifyDataSetChanged();
            channel = code;
            mPayWay.setText(channelName);
            mSwPay.setDisplayedChild(0);
        }
    };

    /**
     * Selects the first channel by default. For a three-entry list, onSelect ends as 1, 0, 0,
     * channel takes the first code and the pay-way label takes its title. An empty list leaves
     * channel null.
     */
    private void initChannel() {
        if (!UtilsFunction.empty(channelInfos.list)) {
            for (int i = 0; i < channelInfos.list.size(); i++) {
                channelInfos.list.get(i).onSelect = 1;
                if (i == 0) {
                    channelInfos.list.get(i).onSelect = 1;
                } else {
                    channelInfos.list.get(i).onSelect = 0;
                }
            }
            mChannelAdapter.notifyDataSetChanged();
            ChannelInfos.ChannelInfo info = channelInfos.list.get(0);
            channel = info.code;
            mPayWay.setText(info.title);
            mSwPay.setDisplayedChild(0);
        }
    }
}
