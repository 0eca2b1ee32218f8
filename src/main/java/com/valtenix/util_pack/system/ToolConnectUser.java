package com.valtenix.util_pack.system;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The address book as JSON text, in the shape of the contact upload:
 * [{"name": "...", "phone": "..."}, ...], one entry per number.
 */
public class ToolConnectUser {

    private final Context context;

    public ToolConnectUser(Context context) {
        this.context = context;
    }

    public String getContactInfo2() throws JSONException {
        List<PhoneDto> phones = new PhoneUtil(context).getPhone();
        JSONArray array = new JSONArray();
        for (PhoneDto dto : phones) {
            JSONObject obj = new JSONObject();
            obj.put("name", dto.getName() != null ? dto.getName() : "");
            obj.put("phone", dto.getTelPhone());
            array.put(obj);
        }
        return array.toString();
    }
}
