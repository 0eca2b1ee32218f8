/*
 * Request pack that sends the chosen sex to the user info endpoint named by getUrl.
 */
package com.valtenix.util_pack.pack_http.chose_sex;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackCheckSexUp extends PackHttpUp {

    public String sex;

    @Override
    public void addValueToMap() {
        add("sex",sex);
    }

    @Override
    public String getUrl() {
        return "/home/api/user/setinfo";
    }
}
