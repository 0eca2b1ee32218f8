/*
 * Converts bracketed emoji tokens in text into inline image spans. emojiName and emojiDrawableId
 * pair each token with a drawable by index. The static initializer fills a token-to-drawable map
 * and compiles one regex that matches any token. replaceStrInText styles every token in a block of
 * text, replaceStrInEdit builds one styled token for an input field, and both resize the decoded
 * drawable through bulidBitMap.
 */
package com.valtenix.util_pack.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.valtenix.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换类
 */
public class EmojiUtil {

    /**
     * Must keep the same length and order as emojiName, since getEmojiMap pairs the two arrays by
     * index.
     */
    public static int[] emojiDrawableId=new int[]{R.drawable.e_roof_3xpression_1,R.drawable.e_roof_3xpression_2,R.drawable.e_roof_3xpression_3,R.drawable.e_roof_3xpression_4,R.drawable.e_roof_3xpression_5,R.drawable.e_roof_3xpression_6,R.drawable.e_roof_3xpression_7,R.drawable.e_roof_3xpression_8,R.drawable.e_roof_3xpression_9,R.drawable.e_roof_3xpression_10,R.drawable.e_roof_3xpression_11,R.drawable.e_roof_3xpression_12,R.drawable.e_roof_3xpression_13,R.drawable.e_roof_3xpression_14,R.drawable.e_roof_3xpression_15,R.drawable.e_roof_3xpression_16,R.drawable.e_roof_3xpression_17,R.drawable.e_roof_3xpression_18,R.drawable.e_roof_3xpression_19,R.drawable.e_roof_3xpression_20,R.drawable.e_roof_3xpression_21,R.drawable.e_roof_3xpression_22,R.drawable.e_roof_3xpression_23,R.drawable.e_roof_3xpression_24,R.drawable.e_roof_3xpression_25,R.drawable.e_roof_3xpression_26,R.drawable.e_roof_3xpression_27,R.drawable.e_roof_3xpression_28,R.drawable.e_roof_3xpression_29,R.drawable.e_roof_3xpression_30,R.drawable.e_roof_3xpression_31,R.drawable.e_roof_3xpression_32,R.drawable.e_roof_3xpression_33,R.drawable.e_roof_3xpression_34,R.drawable.e_roof_3xpression_35,R.drawable.e_roof_3xpression_36,R.drawable.e_roof_3xpression_37,R.drawable.e_roof_3xpression_38,R.drawable.e_roof_3xpression_39,R.drawable.e_roof_3xpression_40,R.drawable.e_roof_3xpression_41,R.drawable.e_roof_3xpression_42,R.drawable.e_roof_3xpression_43,R.drawable.e_roof_3xpression_44,};
    public static String[] emojiName = new String[]{
            "[e_roof_3xpression_1]", "[e_roof_3xpression_2]", "[e_roof_3xpression_3]", "[e_roof_3xpression_4]", "[e_roof_3xpression_5]", "[e_roof_3xpression_6]", "[e_roof_3xpression_7]", "[e_roof_3xpression_8]", "[e_roof_3xpression_9]",
            "[e_roof_3xpression_10]", "[e_roof_3xpression_11]", "[e_roof_3xpression_12]", "[e_roof_3xpression_13]", "[e_roof_3xpression_14]", "[e_roof_3xpression_15]", "[e_roof_3xpression_16]", "[e_roof_3xpression_17]", "[e_roof_3xpression_18]", "[e_roof_3xpression_19]",
            "[e_roof_3xpression_20]", "[e_roof_3xpression_21]", "[e_roof_3xpression_22]", "[e_roof_3xpression_23]", "[e_roof_3xpression_24]", "[e_roof_3xpression_25]", "[e_roof_3xpression_26]", "[e_roof_3xpression_27]", "[e_roof_3xpression_28]",
            "[e_roof_3xpression_29]", "[e_roof_3xpression_30]", "[e_roof_3xpression_31]", "[e_roof_3xpression_32]", "[e_roof_3xpression_33]", "[e_roof_3xpression_34]", "[e_roof_3xpression_35]", "[e_roof_3xpression_36]", "[e_roof_3xpression_37]",
            "[e_roof_3xpression_38]", "[e_roof_3xpression_39]", "[e_roof_3xpression_40]", "[e_roof_3xpression_41]", "[e_roof_3xpression_42]", "[e_roof_3xpression_43]", "[e_roof_3xpression_44]"};
    /**
     * Created here, before the static block runs, because static fields and static blocks
     * initialize in source order.
     */
    private static HashMap<String, Integer> mEmojiMap = new HashMap<>();


    private static Pattern buildPattern() {
        // The builder takes '(', then each quoted token followed by '|', and the last '|' is
        // swapped for ')', giving an alternation like (\Q[e_roof_3xpression_1]\E|...). Quoting is
        // needed because '[' and ']' would otherwise form a character class.
        StringBuilder patternString = new StringBuilder(emojiName.length * 3);

        patternString.append('(');
        for (String s : emojiName) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        patternString.replace(patternString.length() - 1, patternString.length(), ")");

        return Pattern.compile(patternString.toString());
    }

    static {
        // mPattern is declared below without an initializer, so the value assigned here is not
        // overwritten when its declaration is reached.
        mEmojiMap = getEmojiMap();
        mPattern = buildPattern();
    }

    private static Pattern mPattern;

    public static CharSequence replaceStrInText(Context context, CharSequence text) {
        // The builder keeps the original characters and only adds spans, so the returned text
        // still holds the tokens.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        Matcher matcher = mPattern.matcher(text);
        while (matcher.find()) {
            // Every match comes from the same names that fill the map, so the lookup finds a
            // drawable id.
            Integer value = mEmojiMap.get(matcher.group());

            // The last 16 emojis are drawn at a smaller scale
            int i = emojiName.length - 1;
            boolean isMoreEmoji=false;
            // Counts down over the last 16 indices; with 44 names these are indices 28 to 43,
            // which are tokens 29 to 44.
            for (; i > emojiName.length - 17; i--) {
                if(matcher.group().equals(emojiName[i])){
                    isMoreEmoji=true;
                }
            }


            Bitmap b = BitmapFactory.decodeResource(context.getResources(), value);
            if (b != null) {
                if(isMoreEmoji)
                    b = bulidBitMap(b,0.3f);
                else
                    b = bulidBitMap(b,0.7f);
                builder.setSpan(new ImageSpan(context, b), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return builder;
    }

    private static HashMap<String, Integer> getEmojiMap() {
        // Only an empty map is filled, so a later call returns the existing entries without adding
        // them again.
        if (mEmojiMap.size() == 0) {
            for (int i = 0; i < emojiName.length; i++) {
                mEmojiMap.put(emojiName[i], emojiDrawableId[i]);
            }
        }
        return mEmojiMap;
    }

    /**
     * 输入框插入表情显示方法
     * @param context
     * @return
     */
    public SpannableString replaceStrInEdit(Context context, int pos) {

        // pos indexes both emojiName and emojiDrawableId, so it must lie within their length; any
        // other value throws ArrayIndexOutOfBoundsException.
        String str = emojiName[pos];

        SpannableString spannableString = new SpannableString(str);

        Bitmap b = BitmapFactory.decodeResource(context.getResources(), emojiDrawableId[pos]);
        if (b != null) {
            // Scaled by 1.8, larger than the 0.7 and 0.3 used in replaceStrInText; the span covers
            // the whole string because each name starts with '[' and ends with ']'.
            b = bulidBitMap(b,1.8f);
            ImageSpan span = new ImageSpan(context, b);
            spannableString.setSpan(span, str.indexOf('['), str.indexOf(']') + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;

    }
    /**
     * Scales both sides by the same factor through a filtered matrix; a 100×100 bitmap at 0.7
     * becomes about 70×70.
     */
    public static Bitmap bulidBitMap(Bitmap bitmap,float scale){
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Matrix matrix =new Matrix();

        matrix.postScale(scale,scale);

        //创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0,width, height, matrix, true);
    }

}
