// Stand-in for the BeeCloud SDK's cn.beecloud.async.BCCallback: the pay result callback PayMgr implements.
package cn.beecloud.async;

public interface BCCallback
{
	void done(BCResult result);
}
