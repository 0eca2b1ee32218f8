package com.valtenix.util_pack.system;

import com.valtenix.R;

/**
 * Look of the level badge. Levels are grouped in the same steps as the level privileges: 1-9,
 * 10-20, 21-29 and 30 or more; level 0 (no level) uses the first step.
 */
public class ToolLevel {

    /**
     * Background drawable of the badge for a level.
     */
    public static int getLevelBg(int level) {
        if (level >= 30) {
            return R.drawable.level_badge_bg_4;
        } else if (level >= 21) {
            return R.drawable.level_badge_bg_3;
        } else if (level >= 10) {
            return R.drawable.level_badge_bg_2;
        }
        return R.drawable.level_badge_bg_1;
    }

    /**
     * Text colour (a colour resource id) of the badge for a level.
     */
    public static int getLevelTxtColor(int level) {
        if (level >= 30) {
            return R.color.level_badge_txt_4;
        } else if (level >= 21) {
            return R.color.level_badge_txt_3;
        } else if (level >= 10) {
            return R.color.level_badge_txt_2;
        }
        return R.color.level_badge_txt_1;
    }
}
