/*
 * Code-entry widget that lays a hidden-cursor EditText over a grid of single-character cells. Each
 * text change copies the typed characters into strList, padded with empty strings up to MAX, and
 * the adapter that shares this list redraws the cells with the cursor marker on the last filled
 * one. setMax sizes the list, the length filter and the grid columns together. A long press can
 * offer to paste a four-digit clipboard value.
 */
package com.valtenix.util_pack.view.edt;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.system.ToolSys;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码输入框
 */
public class VerifyCodeView extends RelativeLayout {

    /**
     * Number of cells and also the input length limit; it is 11 until setMax changes it.
     */
    private int MAX = 11;
    private EditText editText;
    private GridView showInputText;
    /**
     * Text read by the last afterTextChanged call; it is null until then.
     */
    private String inputContent;
    private List<String> strList = new ArrayList<>();
    private InputCompleteListener inputCompleteListener;
    private Context context;
    private AdapterShowEdt adapterShowEdt;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.view_verify_code, this);
        showInputText = findViewById(R.id.showInputText);
        adapterShowEdt = new AdapterShowEdt(context,strList);
        showInputText.setAdapter(adapterShowEdt);
        editText = findViewById(R.id.edit_text_view);
        editText.setCursorVisible(false);
        ToolTextView.getInstance().setTextHnaserRegular(editText);
        // setMax runs before setEditTextListener, so its setText("") reaches no watcher and
        // inputContent stays null.
        setMax(MAX);
        setEditTextListener();
    }

    public void setShowTxtSize(int show_size){
        if (adapterShowEdt!=null){
            adapterShowEdt.setTextSize(show_size);
            adapterShowEdt.notifyDataSetChanged();
        }
    }

    public String getInputString() {
        return editText.getText().toString().trim();
    }

    public void setEdtHitTxt(String edt_hit_txt){
        editText.setHint(edt_hit_txt);
        editText.setHintTextColor(getResources().getColor(R.color.hitTxtColor));
    }

    public void setLocusFo(){
        editText.clearFocus();
    }

    /**
     * 设置最大值，默认位数为 11位
     */
    public void setMax(final int mMax) {
        MAX = mMax;
        strList.clear();
        // Refills the shared list with MAX empty entries; the adapter holds the same list, so this
        // resets every cell.
        for(int i=0;i<MAX;i++){
            strList.add("");
        }
        editText.setText("");
        adapterShowEdt.setShowCInPos(-1);
        adapterShowEdt.notifyDataSetChanged();

        // EditText最大长度
        InputFilter[] filters = {new InputFilter.LengthFilter(MAX){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }};
        // The LengthFilter subclass only delegates to the base filter, so typed or set text longer
        // than MAX characters is cut to MAX.
        editText.setFilters(filters);

        // 设置图块的列数
        showInputText.setNumColumns(MAX);

    }


    private void setEditTextListener() {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The listener receives MAX and the current text on every change, not only when
                // the code is full, so it has to compare the lengths itself.
                inputContent = editText.getText().toString();
                if (inputCompleteListener != null) {
                    inputCompleteListener.inputComplete(MAX,inputContent);
                }

                strList.clear();
                // Example with MAX 4 and the text "12": the list becomes "1", "2", "", "" and the
                // cursor marker goes to index 1.
                for(int i=0;i<MAX;i++){
                    if (i<inputContent.length()){
                        strList.add(String.valueOf(inputContent.charAt(i)));
                    }else{
                        strList.add("");
                    }

                }

                // A full code hides the marker; an empty text gives length - 1 = -1, which also
                // hides it.
                if (MAX == inputContent.length()){
                    adapterShowEdt.setShowCInPos(-1);
                    adapterShowEdt.notifyDataSetChanged();
                }else{
                    adapterShowEdt.setShowCInPos(inputContent.length() - 1);
                    adapterShowEdt.notifyDataSetChanged();
                }
            }
        });


        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    // The catch covers focus gained while inputContent is still null, and leaves
                    // the marker unchanged.
                    try {
                        adapterShowEdt.setShowCInPos(inputContent.length() - 1);
                        adapterShowEdt.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else{
                    adapterShowEdt.setShowCInPos(-1);
                    adapterShowEdt.notifyDataSetChanged();
                }
            }
        });
        editText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopWinCope();
                // Returning false leaves the long click unconsumed, so the EditText's own
                // long-press handling still runs.
                return false;
            }
        });

    }

    private PopupWindow popWindown;
    private void showPopWinCope(){
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = clip.getPrimaryClip();
        if ((data != null) && (data.getItemCount() > 0)) {
            CharSequence clipText = data.getItemAt(0).getText();
            if (clipText == null) {
                return;
            }
            final String pasteString = clipText.toString();
            // Only clipboard text of exactly four characters that Integer.parseInt accepts opens
            // the popup; a parse failure goes to the catch and shows nothing.
            if (pasteString.length() == 4){

                try {
                    Integer.parseInt(pasteString);
                    popWindown = new PopupWindow(context);
                    TextView pasteTxt = new TextView(context);
                    pasteTxt.setText("黏贴");
                    pasteTxt.setTextColor(getResources().getColor(R.color.textBlack));
                    pasteTxt.setBackgroundResource(R.drawable.fillet_while_radius5);
                    ToolTextView.getInstance().setTextHanserBold(pasteTxt);
                    popWindown.setContentView(pasteTxt);
                    popWindown.setOutsideTouchable(true);
                    // The negative y offset places the popup 50dp higher than the default
                    // drop-down position; tapping the label puts the clipboard value into the
                    // field, which runs the text watcher.
                    popWindown.showAsDropDown(editText, 0, -ToolSys.dp2px(context,50));
                    pasteTxt.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editText.setText(pasteString);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }




    /**
     * Switches every cell between the normal and the error text color and refreshes the grid at
     * once.
     */
    public void setIsErrText(boolean s){
        adapterShowEdt.setErrText(s);
    }


    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public interface InputCompleteListener {
        void inputComplete(int max,String num);
    }

    /**
     * The final setText("") triggers the watcher, which clears strList, rebuilds it with MAX empty
     * entries and reports the empty text to the listener.
     */
    public void cleanText(){
        for(int i=0;i<MAX;i++){
            strList.add("");
        }
        adapterShowEdt.setShowCInPos(-1);
        adapterShowEdt.notifyDataSetChanged();
        editText.setText("");
    }
    public void setText(String msg){
        editText.setText(msg);
    }

    public String getEditContent(){
        // Holds the raw text from the last change, untrimmed and null before any change, whereas
        // getInputString reads the field directly and trims it.
        return inputContent;
    }

}
