/*
 * Runs a post-party feedback screen. A party creator first writes a text review of the party,
 * while other members move from a selection panel to a text input before sending theirs. Both
 * roles then rate invited users by picking three options from wheel pickers. The activity reads
 * the group ID from the intent and hands it to PresenterCallBack, which loads the party details
 * and option lists and reports back through setPartyIsCreate, evaluatePartyResult,
 * evaluateUserSuccToNextTemp and evaluateUserErr. The single next button's action depends on the
 * creator flag and on which layout panel is currently visible, while picker choices and the star
 * rating are stored in the presenter until a request sends them.
 */
package com.valtenix.activity.party_callback.old;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerViewSingleSure;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.pack_http.raise_info.ItemJoinUser;
import com.valtenix.util_pack.system.ToolLevel;
import com.valtenix.util_pack.view.TxtHanSerifBold;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks: onClick dispatches on the view ID for the next button and the three
 * selector rows.
 */
public class ActivityCallBlack extends ActivitySubSliFinishBase implements View.OnClickListener {
	
	private TextView txtPartyInfo;
	private TextView txtPartyInfo3;
	/**
	 * One button whose action changes with the visible panel; see onClick.
	 */
	private TextView next_stept;
	/**
	 * layout_info1 holds the creator's party review, layout_info2 the invitee rating step and
	 * layout_info3 the member's party review; initView hides the first two and setPartyIsCreate
	 * reveals the one for the user's role.
	 */
	private LinearLayout layout_info1;
	private LinearLayout layout_info2;
	private LinearLayout layout_info3;

	/**
	 * Two sub-panels of layout_info3: onClick swaps select for input, and evaluatePartyResult
	 * hides both once the review is accepted.
	 */
	private RelativeLayout layout_info3_select;
	private RelativeLayout layout_info3_input;
	
	private boolean isCreate=false;//是否为聚会创建者

	private EditText userEvaluate1;
	private TextView userEvaluateLimit1;
	private EditText userEvaluate3;
	private TextView userEvaluateLimit3;
	
	private RatingBar ratingbar;
	private TxtHanSerifBold user_evaluate;
	private ImageView userSex2;
	private ImageView userIcon;
	private TextView userName;

	private TextView level_txt;
	//添加选中标签
	private RelativeLayout layout_user_about;
	private RelativeLayout layout_user_people;
	private RelativeLayout layout_user_alcohol;
	
	private TextView txt_user_about;
	private TextView txt_user_people;
	private TextView txt_user_alcohol;
	
	private PresenterCallBack presenterCallBack;
	//聚会名称
	private String groupName="聚会名称";
	private String tagId;//群ID
	//第几个评价栏
	private	int eveluateItemPos=0;
	/**
	 * Names shown by the picker, rebuilt from the matching presenter list on each row tap, so a
	 * picked position is also a valid index into that presenter list.
	 */
	private	List<String> dataSelectList=new ArrayList<String>();
	
	private OptionsPickerViewSingleSure pvOptions;
	/**
	 * Routes the picked position to the row recorded in eveluateItemPos: it shows the name,
	 * switches the label to the textWhile colour and passes the same index to the presenter, which
	 * stores that option's item_value. For example, picking position 2 on the wine row stores
	 * dataListWine.get(2).item_value.
	 */
	private OptionsPickerViewSingleSure.OnOptionsSelectListener listenerSlect=new OptionsPickerViewSingleSure.OnOptionsSelectListener() {
		@Override
		public void onOptionsSelect(int options1, int options2, int options3, View v) {
			if(eveluateItemPos==1){
				String name=dataSelectList.get(options1);
				txt_user_about.setText(name);//返回的分别是三个级别的选中位置
				//文字颜色
				txt_user_about.setTextColor(getResources().getColor(R.color.textWhile));
				presenterCallBack.setPhotoClick(options1);
			}else if(eveluateItemPos==2){
				String name=dataSelectList.get(options1);
				txt_user_people.setText(name);//返回的分别是三个级别的选中位置
				//文字颜色
				txt_user_people.setTextColor(getResources().getColor(R.color.textWhile));
				presenterCallBack.setUserDesige(options1);
			}else if(eveluateItemPos==3){
				String name=dataSelectList.get(options1);
				txt_user_alcohol.setText(name);//返回的分别是三个级别的选中位置
				//文字颜色
				txt_user_alcohol.setTextColor(getResources().getColor(R.color.textWhile));
				presenterCallBack.setUserWine(options1);
			}
		}
	};
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up in initView before initData starts the party request, whose callback
		// writes to them, and before initEvent attaches listeners to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_black);
		hitTitleBar();
		initView();
		initData();
		initEvent();
	}

	/*************************************************************************
	 * init data
	 *************************************************************************
	 */
	private void initData() {
		// The group ID from the intent extra "id"; the presenter sends it with the party-info and
		// evaluation requests.
		tagId=getIntent().getStringExtra("id");//群ID
		
		//设置请求的ID
		presenterCallBack=new PresenterCallBack(ActivityCallBlack.this);
		presenterCallBack.setPartyID(tagId);
		// Asynchronous: the response calls setPartyIsCreate and then requests the option lists.
		presenterCallBack.getPartyInfo();
	}

	private void initEvent() {
		
		next_stept.setOnClickListener(this);
		
		//点击选择
		layout_user_about.setOnClickListener(this);
		
		//点击选择
		layout_user_people.setOnClickListener(this);
		
		//点击选择
		layout_user_alcohol.setOnClickListener(this);
		
		//添加监听
		userEvaluate1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length against 140; for example, five characters gives
				// (5/140).
				userEvaluateLimit1.setText("("+s.toString().length()+"/140)");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});

		//添加监听
		userEvaluate3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same counter for the member's review field.
				userEvaluateLimit3.setText("("+s.toString().length()+"/140)");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	/*************************************************************************
	 * init view
	 *************************************************************************
	 */
	private void initView() {

		level_txt=(TextView) findViewById(R.id.level_txt);
		userEvaluate1=(EditText) findViewById(R.id.userEvaluate1);
		userEvaluateLimit1=(TextView) findViewById(R.id.userEvaluateLimit1);
		
		userEvaluate3=(EditText) findViewById(R.id.userEvaluate3);
		userEvaluateLimit3=(TextView) findViewById(R.id.userEvaluateLimit3);
		
		ratingbar=(RatingBar) findViewById(R.id.ratingbar);
		user_evaluate=(TxtHanSerifBold) findViewById(R.id.user_evaluate);

		userSex2=(ImageView) findViewById(R.id.userSex2);
		userIcon=(ImageView) findViewById(R.id.userIcon);
		userName=(TextView) findViewById(R.id.userName);
		//layout
		layout_info1=(LinearLayout) findViewById(R.id.layout_info1);
		layout_info2=(LinearLayout) findViewById(R.id.layout_info2);
		layout_info3=(LinearLayout) findViewById(R.id.layout_info3);
		//text
		txtPartyInfo3=(TextView) findViewById(R.id.txtPartyInfo3);
		
		next_stept=(TextView) findViewById(R.id.next_stept);
		txtPartyInfo=(TextView) findViewById(R.id.txtPartyInfo);

		ToolTextView.getInstance().setTextHnaserRegular(userEvaluate1);
		ToolTextView.getInstance().setTextHnaserRegular(userEvaluate3);
		
		// Both info texts start with the placeholder groupName and are rewritten with the real
		// title in setPartyIsCreate.
		txtPartyInfo.setText(Html.fromHtml(getString(R.string.party_call_black_info,groupName)));
		txtPartyInfo3.setText(Html.fromHtml(getString(R.string.party_call_black_info,groupName)));
		
		// Both panels stay hidden until the party info says whether this user created the party.
		layout_info1.setVisibility(View.GONE);
		layout_info2.setVisibility(View.GONE);
		
		//评价选项
		layout_user_about = (RelativeLayout) findViewById(R.id.layout_user_about);
		layout_user_people = (RelativeLayout) findViewById(R.id.layout_user_people);
		layout_user_alcohol = (RelativeLayout) findViewById(R.id.layout_user_alcohol);
		txt_user_alcohol = (TextView) findViewById(R.id.txt_user_alcohol);
		txt_user_people = (TextView) findViewById(R.id.txt_user_people);
		txt_user_about = (TextView) findViewById(R.id.txt_user_about);
		
		//tat info3 convert
		layout_info3_select=(RelativeLayout) findViewById(R.id.layout_info3_select);
		layout_info3_input=(RelativeLayout) findViewById(R.id.layout_info3_input);
		
		ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// For example, 3.5 stars shows "3.5分" and stores "3.5" as the star value that
				// evaParty sends.
				user_evaluate.setText(String.valueOf(rating)+"分");
				presenterCallBack.setEvaPartyStart(String.valueOf(rating));
			}
		});
		
	}
	
	/**
	 * Resets the three selector labels to their placeholder text. The presenter calls it after
	 * each successful invitee rating, when it also clears the stored selections.
	 */
	public void setDefChose(){
		txt_user_alcohol.setText("点击选择");
		txt_user_people.setText("点击选择");
		txt_user_about.setText("点击选择");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		//点击下一步的时候
			case R.id.next_stept:
				// Creator path: layout_info1 visible means the party review is pending;
				// layout_info2 visible means invitees are being rated.
				if(isCreate){
					if(layout_info1.getVisibility()==View.VISIBLE){
						String content=userEvaluate1.getText().toString().trim();
						if(TextUtils.isEmpty(content)){
							content=getString(R.string.party_callback);
						}
						presenterCallBack.setEvaPartyStr(content);
						//提交聚会评价
						showProgressDialog();
						presenterCallBack.evaParty();
					}else if(layout_info2.getVisibility()==View.VISIBLE){
						// An empty string means all three selections are set; otherwise the
						// returned prompt is shown and nothing is sent.
						String err=presenterCallBack.checkEvaluateUser();
						if(!TextUtils.isEmpty(err)){
							showToast(err);
							return;
						}
						showProgressDialog();
						presenterCallBack.evaluateUser();
					}
				}else{
					//用户已选择
					if(layout_info3_select.getVisibility()==View.VISIBLE){
						String info=txtPartyInfo3.getText().toString().trim();
						//已经是最后一个按钮
						if(!info.equals(getString(R.string.party_info_4))){
							//加载文字
							txtPartyInfo3.setText(getString(R.string.party_info_4));
							//不可见
							layout_info3_select.setVisibility(View.GONE);
							layout_info3_input.setVisibility(View.VISIBLE);
						}else{
							if(layout_info3_select.getVisibility()==View.VISIBLE){
								layout_info3_select.setVisibility(View.GONE);
								layout_info3_input.setVisibility(View.VISIBLE);
			                }
						}
					}else if(layout_info3_input.getVisibility()==View.VISIBLE){
						// Second step on the member path sends the party review, falling back to
						// the same default text as the creator path when the field is empty.
						String content=userEvaluate3.getText().toString().trim();
						if(TextUtils.isEmpty(content)){
							//如果为空则使用默认的
							content=getString(R.string.party_callback);
						}
						showProgressDialog();//展示加载框
						presenterCallBack.setEvaPartyStr(content);
						//提交聚会评价
						showProgressDialog();
						presenterCallBack.evaParty();
					}else{
						// Neither member panel is visible only after evaluatePartyResult has
						// hidden both and shown layout_info2, so this rates the current invitee.
						String err=presenterCallBack.checkEvaluateUser();
						if(!TextUtils.isEmpty(err)){
							showToast(err);
							return;
						}
						showProgressDialog();
						presenterCallBack.evaluateUser();
					}
				}
			break;
			case R.id.layout_user_alcohol:
				// The row is recorded before the list check so the picker listener knows which
				// field a later pick belongs to.
				eveluateItemPos=3;
				dataSelectList.clear();
				dataSelectList.addAll(presenterCallBack.getDataWine());
				// The options are not loaded yet, so they are requested again. getListDesign
				// closes the dialog, and the picker opens on a later tap.
				if(dataSelectList.size()==0){
					showProgressDialog();
					presenterCallBack.getListDesign();
					return;
				}
				showSelect(1,"TA的酒量");
				break;
			case R.id.layout_user_people:
				eveluateItemPos=2;
				dataSelectList.clear();
				dataSelectList.addAll(presenterCallBack.getDataDesign());
				if(dataSelectList.size()==0){
					showProgressDialog();
					presenterCallBack.getListDesign();
					return;
				}
				showSelect(1,"TA的人设");
				break;
			case R.id.layout_user_about:
				eveluateItemPos=1;
				dataSelectList.clear();
				dataSelectList.addAll(presenterCallBack.getDataImpression());
				if(dataSelectList.size()==0){
					showProgressDialog();
					presenterCallBack.getListDesign();
					return;
				}
				showSelect(1,"TA的印象");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a fresh picker over the current dataSelectList each time, after hiding the soft
	 * keyboard; pos is the preselected position, and every caller passes 1.
	 */
	public void showSelect(int pos,String title){
		hitSoftInputTouchOutEdt();
        pvOptions = new OptionsPickerViewSingleSure.Builder(ActivityCallBlack.this, listenerSlect)
                .setSubmitText(getString(R.string.sure))//确定按钮文字
                .setSubCalSize(18)//确定和取消文字大小
                .setTitleText(title)//标题
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setBgColor(0xFF232A38)//滚轮背景颜色
                .setContentTextSize(18)
                .setTextColorCenter(getResources().getColor(R.color.textWhile))
                .setLinkage(true)
                .isCenterLabel(false)
                .setCyclic(false, false, false)//循环与否
                .setSelectOptions(pos, 1, 1)  //设置默认选中项
                .setLineSpacingMultiplier(2.0f)
                .setTypeface(ToolTextView.getInstance().getHanseriBold())
                .setOutSideCancelable(true)//点击外部dismiss
                .build();
        pvOptions.setPicker(dataSelectList);
        pvOptions.show();
	}
	

	/**
	 * Called from the party-info response. It stores the creator flag that onClick branches on and
	 * reveals the first panel for the role: layout_info1 for the creator, or layout_info3 with its
	 * input panel for a member.
	 */
	public void setPartyIsCreate(boolean isCreate,String title) {
		this.groupName=title;
		txtPartyInfo.setText(Html.fromHtml(getString(R.string.party_call_black_info,title)));
		txtPartyInfo3.setText(Html.fromHtml(getString(R.string.party_call_black_info,title)));
		this.isCreate=isCreate;
		if(isCreate){
			layout_info1.setVisibility(View.VISIBLE);
		}else{
			layout_info3.setVisibility(View.VISIBLE);
			layout_info3_input.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the next invitee when an item is given and isCreater is true; any other combination
	 * thanks the user, returns RESULT_OK and closes. evaluatePartyResult passes true for the first
	 * invitee whatever the role, while the presenter passes the party's creator flag after each
	 * rating, so for a member the screen closes once that rating succeeds.
	 */
	public void evaluateUserSuccToNextTemp(boolean isCreater,ItemJoinUser item) {
		
		dimissProgress();
		if(item!=null&&isCreater){
			//重置选中
			setDefChose();
			//获取用户信息 给图片放
			Glide.with(this).load(item.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.mipmap.default_man).error(R.mipmap.default_man).into(userIcon);
			
			userName.setText(item.nickname);
			
			// Badge colours are set for every level, but the badge is shown only above 0; for
			// example, level 3 shows "3".
			level_txt.setBackgroundResource(ToolLevel.getLevelBg(item.level));
			level_txt.setTextColor(getResources().getColor(ToolLevel.getLevelTxtColor(item.level)));
			
			if(item.level>0){
				level_txt.setVisibility(View.VISIBLE);
				level_txt.setText(item.level+"");
			}else{
				level_txt.setVisibility(View.GONE);
			}
			
			// A sex value of "1" picks the male icon; any other value picks the female one.
			if(item.sex.equals("1")){
				userSex2.setImageResource(R.mipmap.icon_main_man);
			}else{
				userSex2.setImageResource(R.mipmap.icon_main_woman);
			}
		}else{
			showToast(getString(R.string.thankForVisit));
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Leaves the current invitee and selections in place so the user can retry; the presenter
	 * advances only on success.
	 */
	public void evaluateUserErr(String msg) {
		dimissProgress();
		show3SecondDimiss(msg);
	}

	/**
	 * An empty msg means the party review was accepted. Both roles then move to layout_info2 and
	 * show the first invitee, or finish with RESULT_OK when there are none, and a member's next
	 * button also gets the finish label. A non-empty msg is the server error, and the panels stay
	 * as they are.
	 */
	public void evaluatePartyResult(boolean isCreater, String msg) {
		if(TextUtils.isEmpty(msg)){
			if(isCreater){
				layout_info1.setVisibility(View.GONE);
				layout_info2.setVisibility(View.VISIBLE);
				if(presenterCallBack.inviter.size()>0){
					evaluateUserSuccToNextTemp(true,presenterCallBack.inviter.get(0));
				}else{
					setResult(RESULT_OK);
					finish();
				}
			}else{
				//已经评价过群了
				layout_info3_select.setVisibility(View.GONE);
				layout_info3_input.setVisibility(View.GONE);
				layout_info2.setVisibility(View.VISIBLE);
				//设置结束文字
				next_stept.setText(getString(R.string.finish));
				//显示展示相关
				if(presenterCallBack.inviter.size()>0){
					evaluateUserSuccToNextTemp(true,presenterCallBack.inviter.get(0));
				}else{
					setResult(RESULT_OK);
					finish();
				}
			}
		}else{
			dimissProgress();
			show3SecondDimiss(msg);
		}
	}

}
