/*
 * Renders one grid cell for each entry of a shared string list, each cell showing one character,
 * an underline and an optional cursor marker. The list is held by reference, so its owner changes
 * the contents and then calls notifyDataSetChanged, and getCount follows the list size. The text
 * color follows the error flag, the text size is in pixels, and the cursor marker appears only at
 * the position set by setShowCInPos, where -1 shows none.
 */
package com.valtenix.util_pack.view.edt;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.system.ToolSys;

import java.util.List;

public class AdapterShowEdt extends BaseAdapter {

    private List<String> dataString;
    private int TextSize;
    public boolean isErrText = false;
    /**
     * Index of the cell that shows the cursor marker; the start value -1 matches no position, so
     * every marker is hidden.
     */
    private int cuser = -1;

    public AdapterShowEdt(Context context, List<String> dataString) {
        this.dataString = dataString;
        // The default is 34dp converted to pixels, because getView applies the size with the pixel
        // unit.
        TextSize = ToolSys.dp2px(context, 34);
    }
    @Override
    public int getCount() {
        return dataString.size();
    }

    @Override
    public Object getItem(int position) {
        return dataString.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder = null;
        View view = convertView;
        // A new row inflates the layout and stores its three child views in a Holder kept as the
        // tag; a recycled row reads them back, so each view below must be set again on every call.
        if (view == null) {
            viewHolder = new Holder();
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.edt_show_item, null);
            viewHolder.showChar = view.findViewById(R.id.textShowStr);
            viewHolder.inputC = view.findViewById(R.id.inputC);
            viewHolder.view_line = view.findViewById(R.id.view_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (Holder) view.getTag();
        }

        viewHolder.showChar.setText(dataString.get(position));
        // The underline color shows whether the cell holds a character: an empty string takes the
        // line color and any character takes the button color.
        if (TextUtils.isEmpty(dataString.get(position))){
            viewHolder.view_line.setBackgroundColor(parent.getResources().getColor(R.color.bg_edt_line));
        }else{
            viewHolder.view_line.setBackgroundColor(parent.getResources().getColor(R.color.com_btn_bg));
        }
        ToolTextView.getInstance().setTextDidotBold_1(viewHolder.showChar);
        viewHolder.showChar.setTextColor(parent.getResources().getColor(getTextColorRes(isErrText)));
        viewHolder.showChar.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);

        if (position == cuser){
            viewHolder.inputC.setVisibility(View.VISIBLE);
        }else {
            viewHolder.inputC.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The value is in pixels and takes effect on the next getView, so the caller must refresh the
     * list afterwards.
     */
    public void setTextSize(int textSize) {
        this.TextSize = textSize;
    }

    public void setErrText(boolean isErr){
        isErrText = isErr;
        notifyDataSetChanged();
    }

    public int getCuser() {
      return cuser;
    }

    public void setShowCInPos(int cuser) {
        this.cuser = cuser;
    }

    private class Holder{
        TextView showChar;
        View inputC;
        View view_line;
    }

    private int getTextColorRes(boolean isErr){
        if (isErr){
            return R.color.textRed;
        }else{
            return R.color.textWhile;
        }
    }

}
