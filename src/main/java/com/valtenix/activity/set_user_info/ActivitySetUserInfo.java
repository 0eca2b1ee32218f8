/*
 * Collects a new user's profile on one screen. Nickname, occupation and interests are typed;
 * birthday, education, height, body measurements and life quality are chosen from pickers, and
 * each picked value goes straight into the presenter's shared upload pack. The typed fields are
 * copied into that pack only when the next button is pressed, after which the presenter validates
 * the whole pack and submits it if nothing is missing. The presenter reports back through
 * commitInfo, which either shows a confirmation dialog leading on to the video step or shows the
 * error. A soft-keyboard listener tracks whether typing is in progress, so that a tap on a picker
 * row first dismisses the keyboard instead of opening the picker.
 */
package com.valtenix.activity.set_user_info;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerViewSingleSure;
import com.bigkoo.pickerview.TimePickerView;
import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.chose_video.ActivityAuthVideo;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.system.EditTextHelper;
import com.valtenix.util_pack.system.SoftKeyBoardListener;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.TxtHanSerifBold;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 设置用户信息
 */
public class ActivitySetUserInfo extends ActivitySubBase implements View.OnClickListener,InterfaceUserInfo{
    private  TxtHanSerifBold changeOccupation;
    private  TxtHanSerifBold changeUserName;
    private  TxtHanSerifBold changeLikePlay;
    private  Button next_select_img;
    private EditText edt_like;
    private EditText edt_occupation;
    private EditText inputUserNick;
    private  PresenterSetUserInfo presenterSetUserInfo;
    private TextView txt_height,txt_three_circles,txt_brithday,txt_education,txt_quality;
    private View line_three_circles_layout;
    private RelativeLayout birthday_layout,education_layout,quality_layout,userheight,three_circles_layout;
    /**
     * True while the soft keyboard is shown. The keyboard listener sets and clears it, and isFocus
     * also clears it when it uses the flag to swallow one picker tap.
     */
    private boolean isProEdt=false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_info);
        hitTitleBar();
        // initData and initEvent both use views found by initView, so this order is needed; the
        // presenter is also created before any click listener is attached.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        this.changeOccupation=(TxtHanSerifBold)findViewById(R.id.changeOccupation);
        this.birthday_layout=(RelativeLayout)findViewById(R.id.birthday_layout);
        this.education_layout=(RelativeLayout)findViewById(R.id.education_layout);
        this.userheight=(RelativeLayout)findViewById(R.id.userheight);
        this.three_circles_layout=(RelativeLayout)findViewById(R.id.three_circles_layout);
        this.line_three_circles_layout=findViewById(R.id.line_three_circles_layout);
        this.quality_layout=(RelativeLayout)findViewById(R.id.quality_layout);
        this.txt_brithday=(TextView) findViewById(R.id.txt_brithday);
        this.txt_education=(TextView)findViewById(R.id.txt_education);
        this.txt_height=(TextView)findViewById(R.id.txt_height);
        this.txt_three_circles=(TextView) findViewById(R.id.txt_three_circles);
        this.txt_quality=(TextView)findViewById(R.id.txt_quality);
        this.changeUserName=(TxtHanSerifBold)findViewById(R.id.changeUserName);
        this.changeLikePlay=(TxtHanSerifBold)findViewById(R.id.changeLikePlay);
        this.edt_like=(EditText)findViewById(R.id.edt_like);
         inputUserNick=(EditText)findViewById(R.id.inputUserNick);
        this. edt_occupation=(EditText)findViewById(R.id.edt_occupation);
        EditTextHelper.limitInput(inputUserNick,12);
        EditTextHelper.limitInput(edt_occupation,12);
        EditTextHelper.limitInput(edt_like,20);
        ToolTextView.getInstance().setEdtExitEnter(edt_like);
        ToolTextView.getInstance().setEdtExitEnter(inputUserNick);
        ToolTextView.getInstance().setEdtExitEnter(edt_occupation);
        // Each of the three text fields gets a counter label that is updated on every edit and is
        // visible only while that field has focus.
        edt_like.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str=s.toString();
                try {
                    // The counter shows half the GB2312 byte length, rounded down by integer
                    // division. A Chinese character takes two bytes and an ASCII letter one, so
                    // "ab" plus two Chinese characters gives 6 bytes and shows (3/10), while a
                    // single letter shows (0/10). If the encoding is unsupported, the label keeps
                    // its previous text.
                    byte[] gbBytes=str.getBytes("gb2312");
                    changeLikePlay.setText("("+gbBytes.length/2+"/10)");
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inputUserNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str=s.toString();
                try {
                    // Same half-byte count as the interests field, shown against 6.
                    byte[] gbBytes=str.getBytes("gb2312");
                    changeUserName.setText("("+gbBytes.length/2+"/6)");
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_occupation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str=s.toString();
                try {
                    byte[] gbBytes=str.getBytes("gb2312");
                    // Same half-byte count again, shown against 6.
                    changeOccupation.setText("("+gbBytes.length/2+"/6)");
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Counter labels appear only for the focused field and are removed from layout (GONE) when
        // it loses focus.
        inputUserNick.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    changeUserName.setVisibility(View.VISIBLE);
                }else
                    changeUserName.setVisibility(View.GONE);
            }
        });
        edt_like.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    changeLikePlay.setVisibility(View.VISIBLE);
                }else
                    changeLikePlay.setVisibility(View.GONE);
            }
        });

        edt_occupation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    changeOccupation.setVisibility(View.VISIBLE);
                }else
                    changeOccupation.setVisibility(View.GONE);
            }
        });
        next_select_img=(Button)findViewById(R.id.next_select_img);
        ToolTextView.getInstance().setTextHanserBold(next_select_img);
        ToolTextView.getInstance().setTextHnaserRegular(inputUserNick);
        ToolTextView.getInstance().setTextHnaserRegular(edt_occupation);
        ToolTextView.getInstance().setTextHnaserRegular(edt_like);
        // The next button is hidden while the keyboard is up and restored when it goes down, and
        // isProEdt mirrors that state for isFocus.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (next_select_img.getVisibility()==View.VISIBLE)
                    next_select_img.setVisibility(View.GONE);
                isProEdt=true;
            }

            @Override
            public void keyBoardHide(int height) {

                if (next_select_img.getVisibility()==View.GONE)
                    next_select_img.setVisibility(View.VISIBLE);
                isProEdt=false;
            }
        });
    }

    private void initData() {
        presenterSetUserInfo=new PresenterSetUserInfo(this);
        // The body-measurement row and its divider are hidden only when sex is 1; the presenter
        // requires a measurement value only when sex is 2.
        if (ConfigInfo.getInstance().getUserInfo().sex==1){
            three_circles_layout.setVisibility(View.GONE);
            line_three_circles_layout.setVisibility(View.GONE);
        }else {
            three_circles_layout.setVisibility(View.VISIBLE);
            line_three_circles_layout.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        // All six clickable views route to the single onClick switch below.
        next_select_img.setOnClickListener(this);
        birthday_layout.setOnClickListener(this);
        education_layout.setOnClickListener(this);
        userheight.setOnClickListener(this);
        three_circles_layout.setOnClickListener(this);
        quality_layout.setOnClickListener(this);
    }
    /**
     * Shown after a successful submit. Only the no_problem button moves on to ActivityAuthVideo
     * and finishes this screen; any other choice leaves the user here with the filled-in values.
     */
    public void showResult(){
        showDialogBtn("", getString(R.string.set_user_resule), getString(R.string.to_change), getString(R.string.no_problem), new DialogListener() {
            @Override
            public void click(String tip) {
                if ( tip.equals(getString(R.string.no_problem))) {
                    Intent intent=new Intent(ActivitySetUserInfo.this, ActivityAuthVideo.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
    /**
     * When the keyboard is up, this hides it, clears the flag and returns true, and callers then
     * drop that click. So with the keyboard open, the first tap on a row only closes it and a
     * second tap opens the picker. Otherwise it returns false with no side effect.
     */
    public boolean isFocus(){
        if (isProEdt){
            isProEdt=false;
            hitSoftWindow();

            return true;
        }
        return false;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next_select_img:

                // Typed fields are trimmed and copied into the pack only here, so whitespace-only
                // input counts as empty in validation; picker values were already stored when
                // chosen.
                String userNick=inputUserNick.getText().toString().trim();
                String occupation=edt_occupation.getText().toString().trim();
                String like=edt_like.getText().toString().trim();
                presenterSetUserInfo.packSetUserInfoUp.nickname=userNick;
                presenterSetUserInfo.packSetUserInfoUp.occupation=occupation;
                presenterSetUserInfo.packSetUserInfoUp.interest=like;
                // An empty error string means every required field is set. The submit outcome
                // arrives later through commitInfo, not from this call.
                String errStr=presenterSetUserInfo.checkUserinfo();
                if (TextUtils.isEmpty(errStr)){
                   presenterSetUserInfo.commitUserInfo();
                }else
                    show3SecondDimiss(errStr);
                break;
            case R.id.birthday_layout:
                if (isFocus())
                    return;
               changeTime();
                break;
            case R.id.education_layout:
                if (isFocus())
                    return;
                // dataSelectList is shared by the education, height and quality pickers. It is
                // cleared and refilled for each one, and selctItem is set so the shared listener
                // knows which field the chosen index belongs to.
                dataSelectList.clear();
                String[] ss=getResources().getStringArray(R.array.educationals);
                for (int i=0;i<ss.length;i++){
                    dataSelectList.add(ss[i]);
                }
                selctItem=ItemType.Edutation;
               showSelect(1,getString(R.string.education));

            break;
            case R.id.userheight:
                if (isFocus())
                    return;
                selctItem=ItemType.Height;
                dataSelectList.clear();
                // Fifty entries from 150 to 199: index 0 is "150cm-", index 49 is "199cm+" and the
                // rest are plain, e.g. index 20 is "170cm".
                for (int i=0;i<50;i++){
                    if (i==0){
                        dataSelectList.add((i+150)+"cm-");
                    }else if (i==49){
                        dataSelectList.add((i+150)+"cm+");
                    }else
                        dataSelectList.add((i+150)+"cm");

                }
                // The initial wheel position is index 20 ("170cm") when sex is 1 and index 10
                // ("160cm") otherwise.
                if (ConfigInfo.getInstance().getUserInfo().sex==1)
                showSelect(20,getString(R.string.height));
                else
                    showSelect(10,getString(R.string.height));
                break;
            case R.id.three_circles_layout:
                if (isFocus())
                    return;
                // The measurement lists are cleared before refilling so repeated taps do not
                // append duplicates.
                dataThree1.clear();
                dataThree2.clear();
                dataThree3.clear();
                // Each of the three wheels lists 40 through 99 as strings, with index i holding
                // i+40.
                for (int i=0;i<60;i++){
                        dataThree1.add((i+40)+"");
                        dataThree2.add((i+40)+"");
                        dataThree3.add((i+40)+"");
                }
                showSelectThree();
                break;
            case R.id.quality_layout:
                // Same shared-list pattern as education, filled from the live_query string array,
                // with the picker starting at index 1.
                selctItem=ItemType.Query;
                dataSelectList.clear();

                 String[] s=getResources().getStringArray(R.array.live_query);
                for (int i=0;i<s.length;i++){
                    dataSelectList.add(s[i]);
                }

                showSelect(1,getString(R.string.quality_of_Life));
                break;
        }
    }

    /**
     * Stores the picked birthday as yyyy-MM-dd, both on screen and in the pack, and switches the
     * label to the filled-in colour.
     */
    private TimePickerView.OnTimeSelectListener tiemListener=new TimePickerView.OnTimeSelectListener() {
        @Override
        public void onTimeSelect(Date date, View v) {
            SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
            String s=sdf3.format(date);
            txt_brithday.setText(s);
            txt_brithday.setTextColor(getResources().getColor(R.color.textWhile));
            presenterSetUserInfo.packSetUserInfoUp.birthday=s;
        }
    };


    private void changeTime(){
        hitSoftInputTouchOutEdt();
        Calendar calendar=Calendar.getInstance();
        // Only the year, month and day wheels are shown. Years run from 60 to 18 years before the
        // current one, so a current year of N allows N-60 through N-18.
        new TimePickerView.Builder(this, tiemListener).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getString(R.string.sure))
                .setContentSize(18)
                .setTitleSize(20)
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.GRAY)
                .setTextColorCenter(Color.WHITE)
                .setTextColorOut(0xFF838383)
                .setRange(calendar.get(Calendar.YEAR)-60,calendar.get(Calendar.YEAR)-18)
                .setLabel("","","","","","")
                .setTypeface(ToolTextView.getInstance().getHanseriBold())
                .build()
                .show();

    }


    /**
     * Tells the shared single-column listener which field is being picked; onClick sets it before
     * each showSelect.
     */
    public enum  ItemType{
        Edutation,
        Height,
        Query
    };

    private ItemType selctItem;
    private OptionsPickerViewSingleSure pvOptions;
    private List<String> dataSelectList=new ArrayList<>();
    /**
     * Builds a fresh one-column picker over dataSelectList each time, starting at index cur. The
     * list must already be filled and selctItem set, since the listener reads both when an item is
     * chosen.
     */
    public void showSelect(int cur,String title){
        hitSoftInputTouchOutEdt();
        pvOptions = new OptionsPickerViewSingleSure.Builder(this, listenerSlect)
                .setSubmitText(getString(R.string.sure))
                .setSubCalSize(18)
                .setTitleText(title)
               .setSubmitColor(Color.BLACK)
                .setBgColor(0xff232a38)
                .setContentTextSize(18)
                .setTextColorCenter(getResources().getColor(R.color.textWhile))
                .setLinkage(true)
                .isCenterLabel(false)
                .setCyclic(false,false,false)
                .setSelectOptions(cur,1,1)
                .setLineSpacingMultiplier(2)
                .setTypeface(ToolTextView.getInstance().getHanseriBold())
                .setOutSideCancelable(true)
                .build();
        pvOptions.setPicker(dataSelectList);
        pvOptions.show();
    }



    private OptionsPickerViewSingleSure.OnOptionsSelectListener listenerSlect=new OptionsPickerViewSingleSure.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes the same shared list the picker was built from; option2 and
                // options3 are unused for this single column. If selctItem matches no branch, the
                // choice is dropped.
                if (selctItem==ItemType.Height){
                    String s=dataSelectList.get(options1);
                    presenterSetUserInfo.packSetUserInfoUp.height=s;
                    txt_height.setText(""+s);
                    txt_height.setTextColor(getResources().getColor(R.color.textWhile));
                }else if (selctItem==ItemType.Query){
                    String s=dataSelectList.get(options1);
                    txt_quality.setText(s);
                    txt_quality.setTextColor(getResources().getColor(R.color.textWhile));
                    presenterSetUserInfo.packSetUserInfoUp.quality=s;
                }else
                    if (selctItem==ItemType.Edutation){
                        String s=dataSelectList.get(options1);
                        txt_education.setText(s);
                        txt_education.setTextColor(getResources().getColor(R.color.textWhile));
                        presenterSetUserInfo.packSetUserInfoUp.educational=s;

                    }

        }
    };




    /**
     * Separate lists for the three measurement wheels, so filling them never disturbs
     * dataSelectList.
     */
    private OptionsPickerViewSingleSure pvOptionsThree;
    private List<String > dataThree1=new ArrayList<>();
    private List<String > dataThree2=new ArrayList<>();
    private List<String > dataThree3=new ArrayList<>();

    public void showSelectThree(){
        hitSoftInputTouchOutEdt();
        // The three wheels start at indexes 40, 20 and 40, which are the values 80, 60 and 80.
        pvOptionsThree = new OptionsPickerViewSingleSure.Builder(this, listenerSlectThree)
                .setSubmitText(getString(R.string.sure))
                .setSubCalSize(18)
                .setTitleText("胸围","腰围","臀围")
                .setSubmitColor(Color.BLACK)
                .setBgColor(0xff232a38)
                .setContentTextSize(18)
                .setTextColorCenter(getResources().getColor(R.color.textWhile))
                .setLinkage(true)
                .isCenterLabel(false)
                .setCyclic(false,false,false)
                .setSelectOptions(40,20,40)
                .setLineSpacingMultiplier(2)
                .setTypeface(ToolTextView.getInstance().getHanseriBold())
                .setOutSideCancelable(true)
                .build();
        pvOptionsThree.setNPicker(dataThree1,dataThree2,dataThree3);
        pvOptionsThree.show();
    }
    private OptionsPickerViewSingleSure.OnOptionsSelectListener listenerSlectThree=new OptionsPickerViewSingleSure.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The three values are joined with slashes, e.g. "80/60/80", both for display and
                // for the pack's bwh field.
                String s1=dataThree1.get(options1);
                String s2=dataThree2.get(option2);
                String s3=dataThree3.get(options3);
                txt_three_circles.setText(""+s1+"/"+s2+"/"+s3);
                txt_three_circles.setTextColor(getResources().getColor(R.color.textWhile));
                presenterSetUserInfo.packSetUserInfoUp.bwh=s1+"/"+s2+"/"+s3;
        }
    };


    @Override
    public void commitInfo(String result) {
        // An empty result is the presenter's success signal and leads to the confirmation dialog;
        // any other text is the error, shown briefly.
        if (TextUtils.isEmpty(result)){
            showResult();
        }else
            show3SecondDimiss(result);
    }
}
