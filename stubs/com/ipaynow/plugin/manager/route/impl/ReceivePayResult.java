// Stand-in for the IPayNow SDK's com.ipaynow.plugin.manager.route.impl.ReceivePayResult (a billing
// service, not rebuilt). PayMgr only passes it through (null from PayFragment), so it has no members.
package com.ipaynow.plugin.manager.route.impl;

public interface ReceivePayResult
{
}
