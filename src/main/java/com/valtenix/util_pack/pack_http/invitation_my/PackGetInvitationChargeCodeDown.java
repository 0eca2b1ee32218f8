/*
 * Receives a list of charge invite code results through the JSONPackHttpDown callbacks, but both
 * onSuccess and onError have empty bodies, so this class does nothing with the list or with the
 * error code and message.
 */
package com.valtenix.util_pack.pack_http.invitation_my;

import com.valtenix.model.api.GetMyChargeInviteCodeResult;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

import java.util.ArrayList;

public class PackGetInvitationChargeCodeDown extends JSONPackHttpDown<ArrayList<GetMyChargeInviteCodeResult>> {


    @Override
    public void onSuccess(ArrayList<GetMyChargeInviteCodeResult> getMyChargeInviteCodeResults) {

    }

    @Override
    public void onError(int code, String msg) {

    }
}
