package com.valtenix.activity.find_sub_list_circle;

import com.valtenix.activity.base.sub.ActivitySubBase;

/**
 * Adds nothing of its own; all behaviour comes from ActivitySubBase.
 */
public class ActivityCircleSortList extends ActivitySubBase
{
}
