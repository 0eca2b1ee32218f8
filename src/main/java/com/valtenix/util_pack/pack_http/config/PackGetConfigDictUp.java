/*
 * Builds the request for the public getdic endpoint, sending the dictionary code passed to the
 * constructor.
 */
package com.valtenix.util_pack.pack_http.config;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackGetConfigDictUp extends PackHttpUp {

    /**
     * Set only by the constructor, so every instance sends the code it was built with.
     */
    private String code; //字典参数名

    public PackGetConfigDictUp(String code){
        super();
        this.code = code;
    }


    @Override
    public void addValueToMap() {
        add("code",code);
    }

    @Override
    public String getUrl() {
        return "/home/api/public/getdic";
    }
}
