/*
 * Declares one callback that receives an item's position together with an id.
 */
package com.valtenix.util_pack.listener;

public interface ItemListener {

    public void itemClick( int position, int id);
}
