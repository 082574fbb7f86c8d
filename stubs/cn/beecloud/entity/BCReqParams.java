// Stand-in for the BeeCloud SDK's cn.beecloud.entity.BCReqParams (only what PayMgr uses: the channel type).
package cn.beecloud.entity;

public class BCReqParams
{
	public enum BCChannelTypes
	{
		/**
		 * Only one channel here; the SDK's enum lists more.
		 */
		BC_ALI_APP
	}
}
