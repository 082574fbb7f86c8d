/*
 * Concrete BaseInfo subclass that adds no fields or behavior of its own.
 */
package com.alnora.sdk.module;

public class SimpleBaseInfo extends BaseInfo
{

}
