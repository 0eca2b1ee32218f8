/*
 * Extends the kit's text message provider unchanged, inheriting all of its behaviour.
 */
package com.valtenix.util_pack.rongyun.proviter;

import io.rong.imkit.widget.provider.TextMessageItemProvider;

public class TextViewMessageItemProvider extends TextMessageItemProvider {
}
