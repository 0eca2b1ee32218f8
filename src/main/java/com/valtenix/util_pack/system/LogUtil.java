package com.valtenix.util_pack.system;

import com.valtenix.util_pack.logger.Logger;

/**
 * The app's log calls (i/d/e/w with a tag). They are Logger's: output goes through Timber, so
 * nothing is printed unless a tree is planted (debug builds).
 */
public class LogUtil extends Logger {
}
