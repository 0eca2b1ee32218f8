/*
 * Binds question items to swipe cards, showing each item's title and remark on two lines over a
 * fixed background. It reads the caller's list directly, so the activity edits that list and calls
 * notifyDataSetChanged to change the deck. A side flag set by the tabs is only stored here and
 * read back by the activity to pick a card background.
 */
package com.valtenix.activity.party_question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valtenix.R;
import com.valtenix.util_pack.pack_http.reg_question.ItemQuestion;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import java.util.List;

public class CardQuestionAdapter extends BaseAdapter {

    private Context mContext;
    private List<ItemQuestion> mCardList;
    /**
     * Left side until setIsLeftItem says otherwise.
     */
    private boolean isLeft = true;

    public CardQuestionAdapter(Context mContext, List<ItemQuestion> mCardList) {
        this.mContext = mContext;
        this.mCardList = mCardList;
    }

    public void setIsLeftItem(boolean isLeft){
        this.isLeft = isLeft;
    }

    @Override
    public int getCount() {
        return mCardList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated once and their child lookups cached in a holder kept as the view's
        // tag.
        if (null == convertView) {
            LayoutInflater inflater =
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.select_party_question, parent, false);
            holder = new ViewHolder();
            holder.mCardName = (TxtHanSerifRegular) convertView.findViewById(R.id.card_name);
            holder.rootLayout = convertView.findViewById(R.id.rootLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mCardName.setText(mCardList.get(position).title + "\n" + mCardList.get(position).remark);
        // Every bound card gets the same background, replacing any side-specific background set
        // earlier on a reused view.
        holder.rootLayout.setBackgroundResource((R.mipmap.bg_item_dongtaibeijing));
        return convertView;
    }

    private class ViewHolder {
        private TxtHanSerifRegular mCardName;
        private View rootLayout;
    }

    public boolean getSelectItem(){
        return isLeft;
    }
}
