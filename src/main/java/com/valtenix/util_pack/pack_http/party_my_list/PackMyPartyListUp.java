/*
 * Inherits every field, default and the URL from the list request, and adds nothing.
 */
package com.valtenix.util_pack.pack_http.party_my_list;

import com.valtenix.util_pack.pack_http.party_list.PackPartyListUp;

public class PackMyPartyListUp extends PackPartyListUp {
}
