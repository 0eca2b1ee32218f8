/*
 * Keeps a static table of custom emoji loaded from three parallel resource arrays and uses it to
 * count, detect, render or spell out emoji in text. init must run first, since the other methods
 * read the static map, list, context and density it fills. Counting, detection and spelling-out
 * walk the text one code point at a time and look up each single code point. ensure instead
 * searches for each code as a substring and covers each match with an EmojiImageSpan, sharing two
 * static counters with countStrPos.
 */
package com.valtenix.util_pack.rongyun;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ReplacementSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndroidRoofEmoji {
    /**
     * Lookup from code to info; a code listed twice keeps only its last entry here but appears
     * twice in sEmojiList.
     */
    private static Map<String, EmojiInfo>   sEmojiMap;
    /**
     * All entries in resource order; the positions taken by getEmojiCode and getEmojiDrawable
     * index this list.
     */
    private static List<EmojiInfo>          sEmojiList;
    /**
     * Holds the application context, not the one passed to init, so this static field keeps no
     * activity alive.
     */
    private static Context                  mContext;

    /**
     * Occurrence counter and search start shared by ensure and countStrPos; ensure resets both
     * before handling each code.
     */
    private static int      countCodeSize   = 0;
    private static int      countKeyProPos  = -1;
    /**
     * Pixels per dp taken from the display metrics in init; 2.0 means 2 px per dp.
     */
    private static float    density;

    public static void init(Context context) {
        sEmojiMap   = new HashMap<String, EmojiInfo>();
        sEmojiList  = new ArrayList<EmojiInfo>();
        mContext    = context.getApplicationContext();
        // Arrays are found by name at run time; getIdentifier returns 0 for a missing name, and
        // loading id 0 throws Resources.NotFoundException.
        String[] codes  = context.getResources().getStringArray(    context.getResources().getIdentifier("roof_emoji_code",         "array", context.getPackageName()));
        TypedArray res  = context.getResources().obtainTypedArray(  context.getResources().getIdentifier("roof_emoji_res",          "array", context.getPackageName()));
        TypedArray desc = context.getResources().obtainTypedArray(  context.getResources().getIdentifier("roof_emoji_description",  "array", context.getPackageName()));
        // Only codes and res lengths are compared; both TypedArrays are recycled before throwing
        // so they are released.
        if(codes.length != res.length()) {
            res.recycle();
            desc.recycle();
            throw new RuntimeException("Emoji resource init fail.");
        }
        int length  = codes.length;
        for(int i = 0; i < length; i++) {
            // getResourceId gives -1 for an entry that is not a resource reference.
            EmojiInfo emoji = new EmojiInfo(codes[i], res.getResourceId(i, -1), desc.getResourceId(i, -1));
            sEmojiMap.put(codes[i], emoji);
            sEmojiList.add(emoji);
        }
        density = context.getResources().getDisplayMetrics().density;
        res.recycle();
        desc.recycle();
    }

    public static List<EmojiInfo> getEmojiList() {
        return sEmojiList;
    }

    public static int getEmojiCount(String str) {
        if(str == null)
            return 0;
        char[] sbLowers = str.toCharArray();
        SpannableStringBuilder builder = new SpannableStringBuilder(str);

        int count = 0;
        for(int i = 0; i < sbLowers.length; i++) {
            // A high surrogate is skipped and handled when its low half is reached; a low
            // surrogate at index 0 or not preceded by its high half is ignored. Example: in "aXb"
            // where X is a two-char supplementary character, index 1 is skipped and index 2 reads
            // the code point starting at 1.
            if(Character.isHighSurrogate(sbLowers[i])) {
                continue;
            } else {
                int index_start;
                if(Character.isLowSurrogate(sbLowers[i])) {
                    if(i <= 0)
                        continue;
                    if(!Character.isSurrogatePair(sbLowers[i-1], sbLowers[i]))
                        continue;
                    index_start = i-1;
                } else {
                    index_start = i;
                }
                int codePoint = Character.codePointAt(sbLowers, index_start);
                // Only codes that are exactly one code point can match here; a longer code can
                // still get a span from ensure but is never counted.
                if (sEmojiMap.containsKey(new String(Character.toChars(codePoint)))) {
                    count++;
                }
            }
        }
        return count;
    }

    public static CharSequence ensure(String str) {
        if(str == null)
            return str;
        SpannableStringBuilder text = new SpannableStringBuilder(str);
        // Codes are handled in list order; if one code occurs inside another, both can set spans
        // over the same characters.
        for(int i = 0; i < sEmojiList.size(); i++) {
            EmojiInfo emojiInfo = sEmojiList.get(i);
            int firstIndex = str.indexOf(emojiInfo.code);

            if (firstIndex != -1){
                countCodeSize = 0;
                countKeyProPos = -1;

                int start = 0;
                String keyStr = emojiInfo.code;
                // Example: str "XaX" with a two-char code X gives codeSize 2; the loop spans 0..2,
                // then searches from 2 and spans 3..5.
                int codeSize = countStrPos(str, keyStr);
                for (int j = 0; j < codeSize; j++) {
                    if(countKeyProPos == -1){
                        start = str.indexOf(keyStr, 0);
                    }else{
                        start = str.indexOf(keyStr, countKeyProPos);
                    }
                    int end = start+keyStr.length();
                    // The private one-argument constructor passes 0, so every span gets the
                    // default size, 4 dp smaller than the drawable.
                    text.setSpan(new EmojiImageSpan(emojiInfo.code), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    countKeyProPos = start + keyStr.length();
                }
            }
        }
        return text;
    }

    //计算子串在字符串中出现的次数
    public static int countStrPos(String text, String textKey) {
        //字符串不存在
        if (text.indexOf(textKey) ==-1)
            return 0;
        // Counts non-overlapping matches by recursing on the text after each match and adding to
        // the static countCodeSize, which the caller must zero first; "aaa" with key "aa" counts
        // 1.
        if (text.indexOf(textKey) !=-1) {
            //计数加1
            countCodeSize = countCodeSize + 1;
            //截取剩余字符串
            String tstr = text.substring(text.indexOf(textKey)
                    + textKey.length());
            //递归
            countStrPos(tstr,textKey);
            // Returns the shared counter rather than a per-call count, so a call made without
            // resetting it adds to the earlier total.
            return countCodeSize;
        }
        return 0;
    }

    /**
     * Same code point walk as getEmojiCount, but stops with true at the first known emoji; null or
     * text with none gives false.
     */
    public static boolean isEmoji(String str){
        if(str == null)
            return false;
        char[] sbLowers = str.toCharArray();
        for(int i = 0; i < sbLowers.length; i++) {
            if(Character.isHighSurrogate(sbLowers[i])) {
                continue;
            } else {
                int index_start;
                if(Character.isLowSurrogate(sbLowers[i])) {
                    if(i <= 0)
                        continue;
                    if(!Character.isSurrogatePair(sbLowers[i - 1], sbLowers[i]))
                        continue;
                    index_start = i - 1;
                } else {
                    index_start = i;
                }
                int codePoint = Character.codePointAt(sbLowers, index_start);
                if (sEmojiMap.containsKey(new String(Character.toChars(codePoint)))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Goes through plain text, so spans on the input are not carried into the returned builder.
     */
    public static SpannableStringBuilder replaceEmojiWithText(Spannable spannable) {
        if(spannable == null)
            return null;
        char[] sbLowers = spannable.toString().toCharArray();
        String result   =  getReplaceEmojiText(sbLowers,spannable.toString());
        return new SpannableStringBuilder(result);
    }

    public static String replaceEmojiWithText(String string) {
        if(string == null)
            return null;
        char[] sbLowers = string.toCharArray();
        String result = getReplaceEmojiText(sbLowers,string);
        if(result != null){
            return result.toString();
        }
        return null;
    }

    /**
     * Rebuilds the text code point by code point. Only emoji after the first 600 found are
     * replaced by "[" + description + "]", read from the strId string; the first 600 emoji and all
     * other characters are copied as they are. Example: text with 601 known emoji gets only the
     * last one bracketed. Unpaired surrogates are left out of the output.
     */
    private static String getReplaceEmojiText(char[] sbLowers,String message){
        StringBuilder result = new StringBuilder("");
        int num = 0;
        for(int i = 0; i < sbLowers.length; i++) {
            if(Character.isHighSurrogate(sbLowers[i])) {
                continue;
            } else {
                int index_start;
                boolean isPair = false;
                if(Character.isLowSurrogate(sbLowers[i])) {
                    if(i <= 0)
                        continue;
                    if(!Character.isSurrogatePair(sbLowers[i-1], sbLowers[i]))
                        continue;
                    index_start = i-1;
                    isPair = true;
                } else {
                    index_start = i;
                }
                int codePoint = Character.codePointAt(sbLowers, index_start);
                if (sEmojiMap.containsKey(new String(Character.toChars(codePoint)))) {
                    num++;
                    char[] messageChars = message.toCharArray();
                    if(messageChars != null && messageChars.length > 0){
                        if(num > 600){
                            EmojiInfo emojiInfo = sEmojiMap.get(new String(Character.toChars(codePoint)));
                            result.append("[").append(mContext.getResources().getString(emojiInfo.strId)).append("]");
                        }else{
                            result = appendSpanStr(isPair,result,sbLowers,i);
                        }
                    }else{
                        result = appendSpanStr(isPair,result,sbLowers,i);
                    }
                }else{
                    result = appendSpanStr(isPair,result,sbLowers,i);
                }
            }
        }

        if(result == null)
            return null;

        return result.toString();
    }

    /**
     * Appends sbLowers[i-1] and sbLowers[i] when i closes a surrogate pair, otherwise the single
     * char at i; a null builder is returned as null.
     */
    private static StringBuilder appendSpanStr(boolean isPair,StringBuilder result,char[] sbLowers,int i){
        if(result == null)
            return null;

        if(isPair){
            if(i-1 >= 0){
                result.append(sbLowers[i-1]).append(sbLowers[i]);
            }
        }else{
            if(i >= 0){
                result.append(sbLowers[i]);
            }
        }
        return result;
    }

    /**
     * Counts distinct codes, which is below the list size when a code appears twice in the
     * resources.
     */
    public static int getEmojiSize() {
        return sEmojiMap.size();
    }

    /**
     * position indexes sEmojiList; a value outside 0..size-1 makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public static String getEmojiCode(int position) {
        EmojiInfo emojiInfo = sEmojiList.get(position);
        return emojiInfo.code;
    }

    public static Drawable getEmojiDrawable(Context context, int position) {
        Drawable drawable    = null;
        // Unlike getEmojiCode, an out-of-range position gives null instead of throwing.
        if(position >= 0 && position < sEmojiList.size()) {
            EmojiInfo emojiInfo = sEmojiList.get(position);
            drawable    = context.getResources().getDrawable(emojiInfo.resId);
        }
        return  drawable;
    }

    /**
     * strId is the description string resource that getReplaceEmojiText shows in brackets; the
     * two-argument constructor leaves it 0.
     */
    public static class EmojiInfo {

        public String code;
        public int resId;
        public int strId;

        public EmojiInfo(String code, int resId) {
            this.code = code;
            this.resId = resId;
        }

        public EmojiInfo(String code, int resId, int strId) {
            this.code = code;
            this.resId = resId;
            this.strId = strId;
        }
    }

    /**
     * Draws the emoji drawable in place of its text range; the bounds set in the constructor fix
     * both the width reported to layout and the drawn size.
     */
    public static class EmojiImageSpan extends ReplacementSpan {
        public static final int ALIGN_BOTTOM    = 0;

        private static final String TAG = "DynamicDrawableSpan";

        Drawable mDrawable;

        private WeakReference<Drawable> mDrawableRef;

        private EmojiImageSpan(String emojiCode) {
            this(emojiCode, 0);
        }

        public EmojiImageSpan(String emojiCode, float density) {
            // The density parameter is a size in pixels and hides the static field, which is
            // reached as AndroidRoofEmoji.density. An unknown code leaves mDrawable null.
            if (sEmojiMap.containsKey(emojiCode)) {
                EmojiInfo emojiInfo     = sEmojiMap.get(emojiCode);
                mDrawable               = mContext.getResources().getDrawable(emojiInfo.resId);
                // 未指定尺寸时缩小 4dp，否则按指定尺寸减去 21dp 调整
                int startX              = density==0?-(int)(AndroidRoofEmoji.density*4) : (int)((density-(AndroidRoofEmoji.density*21)));
                // Example with screen density 2 and a 64 px square drawable: argument 0 gives
                // startX -8 and 56 x 56 bounds; argument 60 gives 60 - 42 = 18 and 82 x 82.
                int intrinsicWidth      = startX+mDrawable.getIntrinsicWidth();
                int intrinsicHeight     = startX+mDrawable.getIntrinsicHeight();
                // Negative sizes clamp to 0, so a shrink larger than the drawable gives empty
                // bounds.
                intrinsicWidth          = intrinsicWidth > 0 ? intrinsicWidth : 0;
                intrinsicHeight         = intrinsicHeight > 0 ? intrinsicHeight : 0;
                mDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            }
        }

        public Drawable getDrawable() {
            return mDrawable;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetrics) {
            Drawable drawable = getCachedDrawable();
            Rect rect = drawable.getBounds();
            if (fontMetrics != null) {
                // Setting ascent and top to minus the image height and zeroing descent and bottom
                // makes the line tall enough for the image above the baseline; the returned width
                // is the bounds' right edge.
                fontMetrics.ascent  = -rect.bottom;
                fontMetrics.descent = 0;

                fontMetrics.top     = fontMetrics.ascent;
                fontMetrics.bottom  = 0;
            }
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int  bottom, Paint paint) {
            Drawable b = getCachedDrawable();
            canvas.save();

            // Here density is the static screen density, so the image sits one dp above the bottom
            // of the line: with bottom 100, image height 40 and density 2, transY is 58.
            int transY = (int) (bottom - b.getBounds().bottom-density);

            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        /**
         * Reuses the weakly held drawable while it is still reachable, otherwise reads mDrawable
         * again and caches a new weak reference.
         */
        private Drawable getCachedDrawable() {
            WeakReference<Drawable> wr = mDrawableRef;
            Drawable d = null;

            if (wr != null)
                d = wr.get();

            if (d == null) {
                d = getDrawable();
                mDrawableRef = new WeakReference<Drawable>(d);
            }

            return d;
        }
    }
}
