/*
 * Static helpers that read and write values in named Android SharedPreferences files. Each writer
 * opens the file by name, edits it and commits, and each reader supplies a fixed default when the
 * key is absent: "" for strings, false for booleans and -1 for ints. Bulk helpers work on the
 * whole map from getAll() to list, count, clear or search entries. The app-level methods near the
 * end fix the file name and key, so a value saved by one is read by its matching getter only if
 * both use the same pair. string2Unicode is a separate text escaper.
 */
package com.valtenix.util_pack.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("WrongConstant")
public class ToolCommon
{
    /**
     * Insertar
     */
    public static void setPreferencesValue(Context com, String pfsName, String key, int value) {
        // commit() writes synchronously and returns a success flag, which this method does not
        // check; the same pattern holds for the other writers here.
        SharedPreferences.Editor editor = com.getSharedPreferences(pfsName,
                32768).edit();
        editor.putInt(key, value);
        editor.commit();
    }
    /**
     * Insertar
     */
    public static void setPreferencesValue(Activity com, String pfsName, String key, String value) {
        SharedPreferences.Editor editor = com.getSharedPreferences(pfsName,
                32768).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Insertar
     */
    public static void setPreferencesBooleanValue(Activity com, String pfsName, String key, boolean value) {
        SharedPreferences.Editor editor = com.getSharedPreferences(pfsName,
                32768).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Insertar
     */
    public static void setPreferencesBooleanValue(Context com, String pfsName, String key, boolean value) {
        SharedPreferences.Editor editor = com.getSharedPreferences(pfsName,
                32768).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Insertar
     */
    public static void setPreferencesValue(Context con, String pfsName, String key, String value) {
        // Callers whose argument is typed Context, such as saveLogin and saveUserId, reach this
        // overload rather than the Activity one above.
        SharedPreferences.Editor sharedata = con
                .getSharedPreferences(pfsName, Context.MODE_PRIVATE).edit();
        sharedata.putString(key, value);
        // apply() queues an asynchronous write, and the commit() that follows also persists
        // synchronously, so the method returns only after the disk write.
        sharedata.apply();
        sharedata.commit();
    }

    /**
     * Obtener Valor
     */
    public final static String getPreferencesValue(final Activity con, final String pfsName, String key) {

        SharedPreferences sharedata = con.getSharedPreferences(pfsName,
                Context.MODE_PRIVATE);
        // A missing key and a stored empty string both come back as "", so callers cannot tell
        // them apart.
        return sharedata.getString(key, "");
    }

    /**
     * Obtener Valor
     */
    public final static boolean getPreferencesBooleanValue(final Activity con, final String pfsName, String key) {

        SharedPreferences sharedata = con.getSharedPreferences(pfsName,
                Context.MODE_PRIVATE);
        return sharedata.getBoolean(key, false);
    }

    /**
     * Obtener Valor
     */
    public final static boolean getPreferencesBooleanValue(final Context con, final String pfsName, String key) {
        // Delegates to the four-argument overload with false as the default.
        return getPreferencesBooleanValue(con, pfsName, key, false);
    }


    /**
     * Obtener Valor
     */
    public final static boolean getPreferencesBooleanValue(final Context con, final String pfsName, String key, boolean def) {

        SharedPreferences sharedata = con.getSharedPreferences(pfsName,
                Context.MODE_PRIVATE);
        return sharedata.getBoolean(key, def);
    }

    /**
     * Obtener Valor
     */
    public final static String getPreferencesValue(final Context con, final String pfsName, String key) {

        SharedPreferences sharedata = con.getSharedPreferences(pfsName,
                Context.MODE_PRIVATE);
        return sharedata.getString(key, "");
    }

    /**
     * Obtener Valor
     */
    public final static int getPreferencesValueInt(final Context con, final String pfsName, String key) {

        SharedPreferences sharedata = con.getSharedPreferences(pfsName,
                Context.MODE_PRIVATE);
        // An absent key yields -1, which is indistinguishable from a stored -1.
        return sharedata.getInt(key, -1);
    }

    /**
     * Eliminar clave
     */
    public final static void deletePreferencesKey(Context con, String pfsName, String key) {
        SharedPreferences.Editor sharedata2 = con
                .getSharedPreferences(pfsName, Context.MODE_PRIVATE).edit();
        sharedata2.remove(key);
        sharedata2.commit();
    }

    /**
     * Obtener múltiples valores
     */
    public final static List<String> getMultiValue(final Activity con, final String pfsName) {

        List<String> list = new ArrayList<String>();
        SharedPreferences sharedata = con.getSharedPreferences(pfsName,
                Context.MODE_PRIVATE);
        Map<String, ?> items = sharedata.getAll();
        // Values of every stored type are turned into text with toString(), in the map's iteration
        // order.
        for (Object obj : items.values()) {
            list.add(obj.toString());
        }
        return list;
    }

    /**
     * Múltiples claves
     */
    public final static ArrayList<String> getMultiKey(final Context con, final String pfsName) {

        ArrayList<String> list = new ArrayList<String>();
        SharedPreferences sharedata = con.getSharedPreferences(pfsName,
                Context.MODE_PRIVATE);
        Map<String, ?> items = sharedata.getAll();
        for (String key : items.keySet()) {
            list.add(key.toString());
        }
        return list;
    }

    /**
     * Longitud
     */
    public final static int getLength(final Activity con, final String pfsName) {
        SharedPreferences sharedata = con.getSharedPreferences(pfsName,
                Context.MODE_PRIVATE);
        // Counts keys of every type, not only strings.
        return sharedata.getAll().size();
    }

    /**
     * Borrar todo
     */
    public final static void deleteAll(final Context con, final String pfsName) {
        SharedPreferences.Editor sharedata2 = con
                .getSharedPreferences(pfsName, Context.MODE_PRIVATE).edit();
        // clear() plus commit() removes every key in the named file, not just those this class
        // wrote.
        sharedata2.clear();
        sharedata2.commit();
    }

    /**
     * Borrar valor: elimina la primera clave cuyo valor coincide
     */
    public static void deleteValue(Activity con, String pfsName, String value) {
        SharedPreferences sharedata = con.getSharedPreferences(pfsName,
                Context.MODE_PRIVATE);
        Map<String, ?> items = sharedata.getAll();
        // Only String values are compared, and the loop stops at the first match. With keys a="x"
        // and b="x", deleteValue(..., "x") removes one of them and the other stays.
        for (String key : items.keySet()) {
            if (items.get(key) instanceof String && items.get(key).equals(value)) {
                // deletePreferencesKey opens its own editor and commits, while items stays the
                // snapshot taken before the loop.
                deletePreferencesKey(con, pfsName, key);
                break;
            }
        }
    }

    public static void saveLogin(Context context, String login) {
        setPreferencesValue(context, "waveLogin", "login", login);
    }

    public static boolean getAppNotFisrtLoading(Context context) {
        // Returns false until setAppNotFirstLoading has run, because the boolean default is false.
        return getPreferencesBooleanValue(context, "newwroldxml", "fisrtLoading");
    }

    public static void setAppNotFirstLoading(Context context) {
        setPreferencesBooleanValue(context, "newwroldxml", "fisrtLoading", true);
    }

    public static void saveUserId(Context context, String userId) {
        // The user id and token share the "newwroldxml" file, and their getters return "" before
        // anything is saved.
        setPreferencesValue(context, "newwroldxml", "userid", userId);
    }

    public static String getUserId(Context context) {
        return getPreferencesValue(context, "newwroldxml", "userid");
    }

    public static void saveUserToken(Context context, String token) {
        setPreferencesValue(context, "newwroldxml", "usertoken", token);
    }

    public static String getUserToken(Context context) {
        return getPreferencesValue(context, "newwroldxml", "usertoken");
    }

    //记录匹配弹窗已经弹出过
    public static void saveFirstMatchPopu(Context context) {
        // The flag is only ever set to true. getFirstMatchPopu reads false until then.
        setPreferencesBooleanValue(context, "app_xs", "bt_match_popu", true);
    }

    public static boolean getFirstMatchPopu(Context context) {
        return getPreferencesBooleanValue(context, "app_xs", "bt_match_popu");
    }

    /*
   保存用户播放视频的次数
    */
    public static void savePlayVideoRoom(Context context, String playTimes) {
        // The play count is stored as a String, so callers must format it and parse it themselves.
        setPreferencesValue(context, "app_xs", "xs_play_num", playTimes);
    }

    public static String getPlayVideoRoom(Context context) {
        return getPreferencesValue(context, "app_xs", "xs_play_num");
    }

    public static String string2Unicode(String string) {
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < string.length(); i++) {
            unicode.append(String.format("\\u%04x", (int) string.charAt(i)));
        }
        return unicode.toString();
    }

    public static void saveMessageNotify(Context context, int id, boolean b) {
        // The key embeds the id, so id 7 maps to "message_notify_7". Each id has its own flag,
        // which defaults to false when read.
        setPreferencesBooleanValue(context, "app_xs", "message_notify_" + id, b);
    }

    public static boolean getMessageNotify(Context context, int id) {
        return getPreferencesBooleanValue(context, "app_xs", "message_notify_" + id, false);
    }
}
