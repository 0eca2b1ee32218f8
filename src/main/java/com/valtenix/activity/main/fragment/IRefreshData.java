/*
 * Defines one no-argument callback, refreshData, for implementers to reload content.
 */
package com.valtenix.activity.main.fragment;

public interface IRefreshData
{
    void refreshData();
}
