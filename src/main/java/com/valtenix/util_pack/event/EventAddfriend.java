/*
 * Carries a friend id and a result string, both set at construction.
 */
package com.valtenix.util_pack.event;

public class EventAddfriend {

	public String friendId;
	public String result;
	
	public EventAddfriend(String friendId, String result1)
	{
		this.friendId = friendId;
		this.result = result1;
	}
	

}
