/*
 * A marker interface with no methods to implement.
 */
package com.ssd.events;

public interface SdkListener {
}
