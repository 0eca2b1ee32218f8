/*
 * Collects a party form from the UI and writes each field into two request packs: one that creates
 * a party and one that changes an existing party. Whether partyId is empty decides the mode
 * everywhere: empty means create, set means edit. In edit mode, getPartyInfo first fills the
 * change pack from the server's detail response. Start and end times are kept both as "yyyy-MM-dd
 * HH:mm:ss" strings in the packs and as epoch milliseconds for the time checks. Network results go
 * back through UiCreateParty, and the create pack can be saved, reloaded and cleared as a draft
 * through the context.
 */
package com.valtenix.activity.create_party;

import android.content.Context;
import android.text.TextUtils;

import com.valtenix.R;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_change.PackPartyChangeUp;
import com.valtenix.util_pack.pack_http.party_create.PackPartyCreateDown;
import com.valtenix.util_pack.pack_http.party_create.PackPartyCreateUp;
import com.valtenix.util_pack.pack_http.party_detail.PackPartyDetailDown;
import com.valtenix.util_pack.pack_http.party_detail.PackPartyDetailUp;
import com.valtenix.util_pack.pack_http.party_type.ItemPartyType;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.NumberUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PresenterCreateParty {
    private Context        context;
    private UiCreateParty  uiCreateParty;
    private PackPartyCreateUp packPartyCreateUp = new PackPartyCreateUp();
    private PackPartyChangeUp packPartyChangeUp = new PackPartyChangeUp();
    /**
     * Empty or null selects create mode. It is set by setPartyId, or by a successful create, after
     * which creatParty sends changes instead.
     */
    private String partyId;
    private ItemPartyType beanClick;
    public String strNumb;
    /**
     * Lower bound on money for the checks in isCheckCreate and isCheckMoney(). It is also passed
     * as the format argument of the limit message.
     */
    public static int limit = 1500;
    private String strPartySet;
    private String strPeopleSet;
    private String strMoney;
    /**
     * Epoch milliseconds of the start time, 0 until setPartyCutTime or getPartyInfo sets it.
     * limitTimeLong works the same way for the end time.
     */
    private long startTimeLong;
    private long limitTimeLong;
    /**
     * Money loaded by getPartyInfo. It stays 0 if no detail was loaded or the value did not parse
     * as a float.
     */
    private float oldMone = 0;

    public PresenterCreateParty(Context context, UiCreateParty ui){
        this.uiCreateParty = ui;
        this.context = context;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return packPartyCreateUp.title;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    /**
     * beanClick must be non-null, since its id is read at once and copied into both packs.
     */
    public void setPartyType(ItemPartyType beanClick) {
        this.beanClick = beanClick;
        packPartyCreateUp.type_id = beanClick.id;
        packPartyChangeUp.type_id = beanClick.id;
    }
    /**
     * Builds the start time in the current year from the picker strings. For example, "3月", "15日"
     * and "14:00" give March 15 14:00:00.000, moved to the next year by the rule below.
     */
    public void setPartyCutTime(String monthT, String dayT, String hourT, boolean isNextYear) {

        // The month suffix and spaces are stripped before parsing. Any other leftover characters
        // make Integer.parseInt throw NumberFormatException out of this method.
        monthT = monthT.replace("月", "").trim();
        dayT = dayT.replace("日", "");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, Integer.parseInt(monthT) - 1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayT));
        String[] hourList = hourT.split(":");
        // Only the hour before the colon is used, and minutes, seconds and milliseconds are forced
        // to 0, so "14:30" gives 14:00.
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourList[0]));
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        int intMinute = cal.get(Calendar.MINUTE);

        try {
            // Calendar.MONTH is 0-based, hence the +1. A month earlier than the current one always
            // rolls to next year. For example, in November (11), picking "2" gives February next
            // year. The same or a later month rolls only when isNextYear is true.
            if (Integer.valueOf(Integer.parseInt(monthT)) < Calendar.getInstance().get(Calendar.MONTH)+1){
                cal.add(Calendar.YEAR, 1);
            }else {
                if (isNextYear) {
                    cal.add(Calendar.YEAR, 1);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        //将时间戳转为字符串
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(cal.getTimeInMillis());
        String startTime = sdf.format(date);
        // Both packs get the same string, so the value is sent whichever mode creatParty takes.
        packPartyChangeUp.start_time = startTime;
        packPartyCreateUp.start_time = startTime;
        // Keeps the millisecond form for checkLimitStart and checkStartT.
        startTimeLong = date.getTime();


        String timeString = sdf.format(new Date(startTimeLong));
        LogUtil.i("znh_time", startTimeLong + "   ");
    }

    /***
     *
     * 开始时间是否不早于截止时间1个小时后
     * @return
     */
    public boolean checkLimitStart(){
        // 3600000 ms is one hour, so an end of 10:00 requires a start at 11:00 or later. If
        // neither time is set, both are 0, and 0 >= 3600000 gives false.
        long limitTimeLong1= limitTimeLong+3600000;

        if (startTimeLong >= limitTimeLong1){
            return true;
        }else{
            return false;
        }
    }

    /***
     * 开始时间是否在当前时间2个小时之后
     * @return
     */
    public boolean checkStartT(){
        // Two hours from now. At 09:00 a start of 11:00 passes and a start of 10:59 fails. An
        // unset start time of 0 always fails.
        long theLimitStartTime = System.currentTimeMillis()+2*3600000;
        if (startTimeLong >= theLimitStartTime){
            return true;
        }else{
            return false;
        }
    }

    public long getStartTime() {
        return startTimeLong;
    }

    /**
     * 设置活动截止时间
     * @param monthTime
     * @param dayTime
     * @param hourTime
     */
    public void setPartyLimitTime(String monthTime,String dayTime,String hourTime,boolean isNextYear){
        // Parses and rolls the year exactly as setPartyCutTime does, but fills end_time and
        // limitTimeLong.
        monthTime = monthTime.replace("月","").trim();
        dayTime = dayTime.replace("日","");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH,Integer.parseInt(monthTime)-1);
        cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(dayTime));
        String[] hourList = hourTime.split(":");
        cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(hourList[0]));
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);
        try {
            if (Integer.valueOf(Integer.parseInt(monthTime)) < Calendar.getInstance().get(Calendar.MONTH)+1){
                cal.add(Calendar.YEAR, 1);
            }else {
                if(isNextYear){
                    cal.add(Calendar.YEAR, 1);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(cal.getTimeInMillis());
        String endTime = sdf.format(date);
        packPartyChangeUp.end_time = endTime;
        packPartyCreateUp.end_time = endTime;
        limitTimeLong = date.getTime();

    }

    public void setPartyPeopleSet(String peopleSet){
        // Only kept in the field. Neither pack receives it.
        this.strPeopleSet = peopleSet;
    }



    public void cleanPartyInfo(){
        // The three draft methods act on the create pack only, through its own persistence with
        // the context.
        packPartyCreateUp.cleanSaveData(context);
    }


    public void savePackParytUpInfo(){
        packPartyCreateUp.saveData(context);
    }

    public PackPartyCreateUp getCreatePartyInfo(){
        // Loads the saved draft into the same pack instance and returns it, so later setters keep
        // editing the returned object.
        packPartyCreateUp.getProCreateInfo(context);
        return packPartyCreateUp;
    }

    public void setPartySay(String partySay){
        this.strPartySet = partySay;
        // Besides the text itself, a non-empty remark is what makes isCheckCreate go on to check
        // money and headcount.
        packPartyCreateUp.remark = partySay;
        packPartyChangeUp.remark = partySay;
    }

    /**
     * 活动名称
     * @param partyName
     */
    public void setPartyName(String partyName){
        packPartyCreateUp.title = partyName;
        packPartyChangeUp.title = partyName;
    }

    /**
     * An empty partyId sends the create pack, and a set partyId sends the change pack with that
     * id. Both report to createPartyFinish. On success the second argument is the meeting id. On
     * failure it is the code and error text joined by two spaces.
     */
    public void creatParty(){
        if (TextUtils.isEmpty(partyId)){
            packPartyCreateUp.start(new PackPartyCreateDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown httpDown) {
                    if(httpDown.reqSucc){
                        PackPartyCreateDown partyCreateDown = (PackPartyCreateDown)httpDown;
                        // Keeping the new id switches this presenter to edit mode, so a repeated
                        // call changes the same party instead of creating another.
                        partyId = partyCreateDown.meeting_id;
                        uiCreateParty.createPartyFinish(true,""+partyCreateDown.meeting_id);
                        // The saved draft is cleared only after a successful create.
                        packPartyCreateUp.cleanSaveData(context);
                    }else{
                        uiCreateParty.createPartyFinish(false,httpDown.code+"  "+httpDown.errStr);
                    }
                }
            });
        }else{
            packPartyChangeUp.id = partyId;
            packPartyChangeUp.start(new PackPartyCreateDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown httpDown) {
                    if(httpDown.reqSucc){
                        // The change response is read as the create response type, taking
                        // meeting_id from it.
                        PackPartyCreateDown partyCreateDown = (PackPartyCreateDown)httpDown;
                        uiCreateParty.createPartyFinish(true,""+partyCreateDown.meeting_id);
                    }else{
                        uiCreateParty.createPartyFinish(false,httpDown.code+"  "+httpDown.errStr);
                    }
                }
            });
        }
    }






    /**
     * Flags are sent as the strings "1" and "0". The same mapping is used by setHotel and
     * setOnlyGirl below.
     */
    public void setAirplane(boolean select) {
        if(select){
            packPartyCreateUp.if_ticket = "1";
            packPartyChangeUp.if_ticket = "1";
        }else{
            packPartyCreateUp.if_ticket = "0";
            packPartyChangeUp.if_ticket = "0";
        }
    }

    /**
     * 是否包酒店
     * @param select
     */
    public void setHotel(boolean select) {

        if(select){
            packPartyCreateUp.if_hotel = "1";
            packPartyChangeUp.if_hotel = "1";
        }else{
            packPartyCreateUp.if_hotel = "0";
            packPartyChangeUp.if_hotel = "0";
        }
    }

    /***
     * 是否仅限女生报名
     * @param select
     */
    public void setOnlyGirl(boolean select) {
        if(select){
            packPartyCreateUp.if_girl = "1";
            packPartyChangeUp.if_girl = "1";
        }else{
            packPartyCreateUp.if_girl = "0";
            packPartyChangeUp.if_girl = "0";
        }
    }

    /**
     * 活动人数
     * @param numb
     */
    public void setEditNumb(String numb){
        // Kept as the raw string. isCheckCreate rejects empty, "0" and "00".
        this.strNumb = numb;
        packPartyCreateUp.need_num = numb;
        packPartyChangeUp.need_num = numb;
    }

    /**
     * 活动地址
     * @param location
     */
    public void setUserLocation(String location,double lat, double lon,String location_pic){
        packPartyCreateUp.address = location;
        packPartyCreateUp.lat = lat;
        packPartyCreateUp.lon = lon;
        packPartyCreateUp.location_pic = location_pic;
        packPartyChangeUp.address = location;
        packPartyChangeUp.lat = lat;
        packPartyChangeUp.lon = lon;
        packPartyChangeUp.location_pic = location_pic;
    }

    /***
     * 编辑活动时,判断修改后的金额是否比修改前小
     */
    public boolean isCheckMoney(int editMoney){
        try {
            if (TextUtils.isEmpty(partyId)) {
                return false;
            } else{
                if(TextUtils.isEmpty(packPartyChangeUp.money)){
                    return false;
                }else {
                    if (oldMone > editMoney){
                        return true;//金额小于原来
                    }else {
                        return false;
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /***
     * *
     * 设置参与者费用
     * @param money
     */
    public void setUserMoney(String money){
        // Stored as the raw string in both packs and the field. getUserMoney converts it through
        // NumberUtils.getSafeInt.
        this.strMoney = money;
        packPartyCreateUp.money = strMoney;
        packPartyChangeUp.money = strMoney;
    }

    public int getUserMoney(){
        return NumberUtils.getSafeInt(strMoney);
    }












    /***
     * 发起活动UI-检查填的信息是否符合要求
     * @return
     */
    public String isCheckCreate(){
        // Returns the message for the first missing field in the current mode's pack, or "" when
        // the checks pass. The order is title, type, start, end, then address.
        if (TextUtils.isEmpty(partyId)){
            if(TextUtils.isEmpty(packPartyCreateUp.title)){
                return context.getString(R.string.input_party_name);
            }else if (TextUtils.isEmpty(packPartyCreateUp.type_id)) {
                return context.getString(R.string.input_party_type);
            } else if (TextUtils.isEmpty(packPartyCreateUp.start_time)) {
                return context.getString(R.string.input_party_s_time);
            } else if (TextUtils.isEmpty(packPartyCreateUp.end_time)) {
                return context.getString(R.string.input_party_e_time);
            } else if(TextUtils.isEmpty(packPartyCreateUp.address)){
                return context.getString(R.string.input_party_postion);
            }else if (!TextUtils.isEmpty(packPartyCreateUp.remark)){
                if (TextUtils.isEmpty(packPartyCreateUp.money)) {
                    if(ConfigInfo.getInstance().getUserInfo().sex == 1){
                        return context.getString(R.string.input_party_money);
                    }else {
                        return context.getString(R.string.input_party_money);
                    }
                } else if(TextUtils.isEmpty(packPartyCreateUp.need_num)||packPartyCreateUp.need_num.equals("0")||packPartyCreateUp.need_num.equals("00")){
                    return context.getString(R.string.input_party_num);
                }else if (!TextUtils.isEmpty(packPartyCreateUp.cover)&&TextUtils.isEmpty(packPartyCreateUp.money)){
                    try {
                        if (Integer.parseInt(packPartyCreateUp.money) < limit){
                            return context.getString(R.string.input_party_money_limit,limit);
                        }else {
                            return "";

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    return "";
                }

            }
        }else{
            if(TextUtils.isEmpty(packPartyChangeUp.title)){
                return context.getString(R.string.input_party_name);
            } else if (TextUtils.isEmpty(packPartyChangeUp.type_id)) {
                return context.getString(R.string.input_party_type);
            } else if (TextUtils.isEmpty(packPartyChangeUp.start_time)) {
                return context.getString(R.string.input_party_s_time);
            } else if (TextUtils.isEmpty(packPartyChangeUp.end_time)) {
                return context.getString(R.string.input_party_e_time);
            } else if(TextUtils.isEmpty(packPartyChangeUp.address)){
                return context.getString(R.string.input_party_postion);
            }else if (!TextUtils.isEmpty(packPartyChangeUp.remark)){
                if (TextUtils.isEmpty(packPartyChangeUp.money)) {
                    return context.getString(R.string.input_party_money);
                } else if(TextUtils.isEmpty(packPartyChangeUp.need_num)||packPartyChangeUp.need_num.equals("0")||packPartyChangeUp.need_num.equals("00")){
                    return context.getString(R.string.input_party_num);
                }else if (!TextUtils.isEmpty(packPartyChangeUp.cover)&&!TextUtils.isEmpty(packPartyChangeUp.money)){
                    try {
                        if (Integer.parseInt(packPartyChangeUp.money) < limit){
                            return context.getString(R.string.input_party_money_limit,limit);
                        }else {
                            return "";

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    return "";
                }

            }
        }
        return "";
    }



    public String isCheckMoney() {
        // Precomputed fallback, returned for empty or non-integer money.
        String msg = context.getString(R.string.input_party_money_limit, limit);
        if (TextUtils.isEmpty(partyId)) {
            // In create mode, sex 1 must reach limit, for example "1499" fails and "1500" passes.
            // Other users only need a non-negative integer. Edit mode always applies limit.
            if (ConfigInfo.getInstance().getUserInfo().sex == 1) {
                if (TextUtils.isEmpty(packPartyCreateUp.money)) {
                    return msg;
                }
                try {
                    if (Integer.parseInt(packPartyCreateUp.money) < limit) {
                        return context.getString(R.string.input_party_money_limit, limit);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return msg;
                }
            } else {
                if (TextUtils.isEmpty(packPartyCreateUp.money)) {
                    return msg;
                }
                try {
                    if (Integer.parseInt(packPartyCreateUp.money) < 0) {
                        return context.getString(R.string.input_party_money_woman);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return msg;
                }
            }
        }else{
            if (TextUtils.isEmpty(packPartyChangeUp.money)) {
                return msg;
            }
            try {
                if (Integer.parseInt(packPartyChangeUp.money) < limit) {
                    return context.getString(R.string.input_party_money_limit, limit);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return msg;
            }
        }
        // An empty string means the money passed every check.
        return "";
    }

    public void getPartyInfo(){
        // partyId must already be set, since it is the id requested here.
        PackPartyDetailUp partyDetailUp = new PackPartyDetailUp();
        partyDetailUp.id = partyId;
        partyDetailUp.start(new PackPartyDetailDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown httpDown) {
                PackPartyDetailDown partyDetailDown = (PackPartyDetailDown)httpDown;
                if(partyDetailDown.reqSucc){
                    packPartyChangeUp.id = partyId;
                    packPartyChangeUp.type_id = partyDetailDown.type_id;
                    packPartyChangeUp.title = partyDetailDown.title;
                    // test is cleared to an empty string on each load.
                    packPartyChangeUp.test = "";
                    packPartyChangeUp.start_time = partyDetailDown.start_time;
                    packPartyChangeUp.end_time = partyDetailDown.end_time;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // Rebuilds the millisecond values so the time checks work in edit mode. A
                        // parse failure is printed and leaves the previous values.
                        startTimeLong = sdf.parse(packPartyChangeUp.start_time).getTime();
                        limitTimeLong = sdf.parse(packPartyChangeUp.end_time).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    packPartyChangeUp.address = partyDetailDown.address;
                    packPartyChangeUp.if_ticket =partyDetailDown.if_ticket;
                    packPartyChangeUp.if_hotel = partyDetailDown.if_hotel;
                    packPartyChangeUp.if_girl = partyDetailDown.if_girl;
                    packPartyChangeUp.remark = partyDetailDown.remark;
                    // Concatenated with "" so it becomes a string, as the change pack's need_num
                    // field is a string.
                    packPartyChangeUp.need_num = ""+partyDetailDown.need_num;
                    packPartyChangeUp.money = partyDetailDown.money;
                    packPartyChangeUp.lat = partyDetailDown.lat;
                    packPartyChangeUp.lon = partyDetailDown.lon;
                    packPartyChangeUp.location_pic = partyDetailDown.location_pic;
                    try {
                        // Records the original money for isCheckMoney(int). A non-numeric value is
                        // ignored and leaves oldMone unchanged.
                        oldMone = Float.parseFloat(partyDetailDown.money);
                    }catch (Exception e){
                    }
                }
                // Called on failure as well, so the UI must check reqSucc itself.
                uiCreateParty.getInfoResult(partyDetailDown);
            }
        });
    }


    /**
     * 检测用户是否编辑了信息
     * @return
     */
    public boolean checkFinish(){
        // Reads only the create pack and returns true as soon as any form field holds a value.
        if (!TextUtils.isEmpty(packPartyCreateUp.title)){
            return true;
        }else if (!TextUtils.isEmpty(packPartyCreateUp.start_time)){
            return true;
        }else if (!TextUtils.isEmpty(packPartyCreateUp.end_time)){
            return true;
        } else if(!TextUtils.isEmpty(packPartyCreateUp.address)){
            return true;
        }else if (!TextUtils.isEmpty(packPartyCreateUp.remark)){
            return true;
        }else if (!TextUtils.isEmpty(packPartyCreateUp.money)){
            return true;
        } else if(!TextUtils.isEmpty(packPartyCreateUp.need_num)||packPartyCreateUp.need_num.equals("0")||packPartyCreateUp.need_num.equals("00")){
            return true;
        }else if (!TextUtils.isEmpty(packPartyCreateUp.money)){
            return true;
        }
        return false;
    }

    /***
     * 设置活动封面
     * @param cover
     */
    public void setCreateCover(String cover){
        // Only the create pack receives the cover.
        packPartyCreateUp.cover = cover;
    }
}
