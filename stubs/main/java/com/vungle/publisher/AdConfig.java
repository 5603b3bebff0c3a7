/*
 * STAND-IN for the Vungle publisher SDK 5.x (an ad service not served here): play options, none used.
 */
package com.vungle.publisher;

public class AdConfig {
}
