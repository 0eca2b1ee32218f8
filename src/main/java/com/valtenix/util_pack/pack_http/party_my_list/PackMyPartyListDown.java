package com.valtenix.util_pack.pack_http.party_my_list;

import com.valtenix.util_pack.pack_http.party_list.PackPartyListDown;

/**
 * Same reply as PackPartyListDown (the meeting list, filtered to the user's own meetings by the
 * request); only the type differs, like PackMyPartyListUp.
 */
public class PackMyPartyListDown extends PackPartyListDown {
}
