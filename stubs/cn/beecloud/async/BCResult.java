// Stand-in for the BeeCloud SDK's cn.beecloud.async.BCResult: the type BCCallback receives.
package cn.beecloud.async;

public interface BCResult
{
}
