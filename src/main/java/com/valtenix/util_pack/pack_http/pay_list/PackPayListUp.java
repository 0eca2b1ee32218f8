/*
 * Request for the card list endpoint that sends a single type parameter, which is 1 unless a
 * different value is given to the constructor.
 */
package com.valtenix.util_pack.pack_http.pay_list;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackPayListUp extends PackHttpUp {
	private int type=1;

	public PackPayListUp(int type){
        this.type=type;
    }
    public PackPayListUp(){
        this(1);
    }
	@Override
	public void addValueToMap() {
		// The int is sent as a string, so type 2 goes out as "2".
		upMap.put("type", ""+type);
	}

	@Override
	public String getUrl() {

		return "/home/api/recharge/getcard";
	}

}
