/*
 * An empty screen that takes all its behavior from ActivitySubBase.
 */
package com.valtenix.activity.party_man;

import com.valtenix.activity.base.sub.ActivitySubBase;

public class ActivityManParty extends ActivitySubBase {
}
