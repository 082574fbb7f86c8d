// Stand-in for the BeeCloud SDK's cn.beecloud.BeeCloud (a billing service, not rebuilt; only what PayMgr
// calls): keeps the app id and secret; never throws.
package cn.beecloud;

public class BeeCloud
{
	static volatile String appId;
	static volatile String appSecret;

	public static void setAppIdAndSecret(String appId, String appSecret)
	{
		BeeCloud.appId = appId;
		BeeCloud.appSecret = appSecret;
	}
}
