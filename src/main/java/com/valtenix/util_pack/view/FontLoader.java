package com.valtenix.util_pack.view;

import android.graphics.Typeface;

import com.valtenix.ApplicationWork;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: The font loader.
 */
public class FontLoader
{
    private static FontLoader instance;

    /**
     * Creates the single shared instance lazily on the first call.
     */
    public static FontLoader getInstance()
    {
        if (instance == null)
        {
            instance = new FontLoader();
        }
        return instance;
    }

    private Map<String, Typeface> fontsMap = new HashMap<>();
    private FontLoader()
    {
    }

    public static final String SOURCE_HAN_SERIF_REGULAR = "fonts/SourceHanSerifCN-Regular.otf";//思源宋体 常规
    public static final String SOURCE_HAN_SERIF_BOLD = "fonts/SourceHanSerifCN-Bold.otf";//思源宋体 粗体
    /**
     * Same path as SOURCE_HAN_SERIF_BOLD, so both keys share one cached Typeface.
     */
    public static final String DIDOT_BOLD = "fonts/SourceHanSerifCN-Bold.otf";//转换的是OTF字体


    /**
     * Get the Typeface by key.
     */
    public Typeface getTypeFaceByKey(String key)
    {
        // Keys are asset paths; each font is loaded from assets once, then served from the map.
        Typeface typeface = fontsMap.get(key);
        if (typeface == null)
        {
            typeface = Typeface.createFromAsset(ApplicationWork.getInstance().getAssets(), key);
            fontsMap.put(key, typeface);
        }
        return typeface;
    }
}
