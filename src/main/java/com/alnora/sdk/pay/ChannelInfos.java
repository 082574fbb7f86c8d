/*
 * Holds the list of payment channels the server offers and carries it between components as a
 * Parcelable. PayMgr parses it from the channel response and falls back to addDefaultChannel when
 * the list is empty. It then passes the list to the payment screen as an Intent extra.
 * convertChannel turns a channel's code into the channel value that PayMgr.pay dispatches on.
 */
package com.alnora.sdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnora.sdk.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfos extends BaseInfo implements Parcelable
{
	/**
	 * Channel codes as they appear in ChannelInfo.code; convertChannel maps the ones it recognises
	 * to PayMgr constants.
	 */
	public static final String Channel_alipay = "alipay";
	public static final String Channel_bc_alipay = "bc_alipay";
	public static final String Channel_wft_wx = "wft_weixin";
	public static final String Channel_wft_qq = "wft_qq";
	public static final String Channel_paynow_weixin = "weixin";
	public static final String Channel_paynow_qq = "qq";
	public static final String Channel_paynow_alipay = "pn_alipay";
	
	/**
	 * Replaces the list the field initializer already created, so a new instance always starts
	 * with an empty list.
	 */
	public ChannelInfos()
	{
		list = new ArrayList<ChannelInfos.ChannelInfo>();
	}
	
	public List<ChannelInfo> list = new ArrayList<ChannelInfo>();
	/**
	 * One channel entry. The Parcel side writes and reads code, title, status and onSelect in that
	 * order; both sides must keep the same order or the fields shift.
	 */
	public static class ChannelInfo implements Parcelable
	{
		public String code;
		public String title;
		public int status;
		public int onSelect;
		
		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(this.code);
			dest.writeString(this.title);
			dest.writeInt(this.status);
			dest.writeInt(this.onSelect);
		}

		public ChannelInfo()
		{
		}
		public ChannelInfo(String code, String title, int status, int onSelect)
		{
			super();
			this.code = code;
			this.title = title;
			this.status = status;
			this.onSelect = onSelect;
		}

		protected ChannelInfo(Parcel in)
		{
			this.code = in.readString();
			this.title = in.readString();
			this.status = in.readInt();
			this.onSelect = in.readInt();
		}

		public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>()
		{
			@Override
			public ChannelInfo createFromParcel(Parcel source)
			{
				return new ChannelInfo(source);
			}

			@Override
			public ChannelInfo[] newArray(int size)
			{
				return new ChannelInfo[size];
			}
		};
	}

	/**
	 * Appends one bc_alipay entry titled 支付宝 with status and onSelect set to 1; PayMgr uses it
	 * when no usable list came from the server.
	 */
	public void addDefaultChannel()
	{
		list.add(new ChannelInfo(Channel_bc_alipay, "支付宝", 1, 1));
	}
	
	/**
	 * 把渠道充值接口中的渠道参数码, 转换为支付使用的渠道码   
	 */
	public static String convertChannel(String channelType)
	{
		// channelType must be non-null. Example: "weixin" yields
		// SDK_PAYMENT_CHANNEK_PAYNOW_WECHAT, while codes not listed here, such as "wft_weixin",
		// fall through to the BC alipay default.
		if (channelType.equals(ChannelInfos.Channel_bc_alipay))
		{
			return PayMgr.SDK_PAYMENT_CHANNEK_BC_ALIPAY;
		}
		else if (channelType.equals(ChannelInfos.Channel_paynow_weixin))
		{
			return PayMgr.SDK_PAYMENT_CHANNEK_PAYNOW_WECHAT;
		}
		else if (channelType.equals(ChannelInfos.Channel_paynow_qq))
		{
			return PayMgr.SDK_PAYMENT_CHANNEK_PAYNOW__QQ;
		}
		else if(channelType.equals(ChannelInfos.Channel_paynow_alipay))
		{
			return PayMgr.SDK_PAYMENT_CHANNEK_PAYNOW__APLIPAY;
		}
		else if(channelType.equals(ChannelInfos.Channel_alipay))
		{
			return PayMgr.SDK_PAYMENT_CHANNEK_ALIPAY;
		}
		else
		{
			//缺省 
			return PayMgr.SDK_PAYMENT_CHANNEK_BC_ALIPAY;
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeTypedList(list);
	}

	protected ChannelInfos(Parcel in)
	{
		// Relies on the field initializer having created list before the constructor body runs,
		// since readTypedList fills the list it is given.
		in.readTypedList(this.list, ChannelInfo.CREATOR);
	}

	public static final Creator<ChannelInfos> CREATOR = new Creator<ChannelInfos>()
	{
		@Override
		public ChannelInfos createFromParcel(Parcel source)
		{
			return new ChannelInfos(source);
		}

		@Override
		public ChannelInfos[] newArray(int size)
		{
			return new ChannelInfos[size];
		}
	};
}
