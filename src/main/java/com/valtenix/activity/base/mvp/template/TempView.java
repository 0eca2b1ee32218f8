package com.valtenix.activity.base.mvp.template;

import com.valtenix.activity.base.mvp.lce.MvpLceView;

/**
 * 模板MVP中的V
 *
 * <li>该V具备加载的一般通用功能。</li>
 *
 * @see MvpLceView
 */
public interface TempView extends MvpLceView {
}
