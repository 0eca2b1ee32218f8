/* Stand-in for RongCloud IMKit (io.rong.imkit.RongExtension): the input bar of a conversation: text field, send button, press-to-talk button, emoticon panel and "+" plugin panel from the registered extension modules. */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.manager.AudioRecordManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The views carry the app's ids rc_voice_toggle, rc_edit_text, rc_audio_input_toggle,
 * rc_emoticon_toggle, rc_plugin_toggle and rc_send_toggle where the app declares them.
 */
public class RongExtension extends LinearLayout {
    private static final int COLUMNS = 4;

    private EditText input;
    private Button audioButton;
    private ImageView voiceToggle;
    private Button sendButton;
    private FrameLayout panel;
    private View emoticonPanel;
    private View pluginPanel;

    private ConversationFragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<IPluginModule> plugins = new ArrayList<>();

    public RongExtension(Context context) {
        super(context);
        build(context);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        setOrientation(VERTICAL);
        int pad = RongUtils.dip2px(context, 6);
        int icon = RongUtils.dip2px(context, 36);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);

        voiceToggle = icon(context, "rc_voice_toggle", android.R.drawable.ic_btn_speak_now);
        bar.addView(voiceToggle, new LayoutParams(icon, icon));

        FrameLayout inputFrame = new FrameLayout(context);
        input = new EditText(context);
        input.setId(RongUtils.id(context, "rc_edit_text"));
        input.setMaxLines(4);
        inputFrame.addView(input, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        audioButton = new Button(context);
        audioButton.setId(RongUtils.id(context, "rc_audio_input_toggle"));
        audioButton.setText("\u6309\u4F4F \u8BF4\u8BDD");
        audioButton.setVisibility(GONE);
        inputFrame.addView(audioButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(inputFrame, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        ImageView emoticonToggle = icon(context, "rc_emoticon_toggle", android.R.drawable.btn_star_big_off);
        bar.addView(emoticonToggle, new LayoutParams(icon, icon));
        ImageView pluginToggle = icon(context, "rc_plugin_toggle", android.R.drawable.ic_menu_add);
        bar.addView(pluginToggle, new LayoutParams(icon, icon));
        sendButton = new Button(context);
        sendButton.setId(RongUtils.id(context, "rc_send_toggle"));
        sendButton.setText("\u53D1\u9001");
        sendButton.setVisibility(GONE);
        bar.addView(sendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        panel = new FrameLayout(context);
        panel.setVisibility(GONE);
        addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RongUtils.dip2px(context, 220)));

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setVisibility(TextUtils.isEmpty(s.toString().trim()) ? GONE : VISIBLE);
            }
        });
        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    panel.setVisibility(GONE);
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (fragment != null && !TextUtils.isEmpty(text.trim())) {
                    fragment.onSendToggleClick(v, text);
                    input.setText("");
                }
            }
        });
        voiceToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toVoice = audioButton.getVisibility() != VISIBLE;
                audioButton.setVisibility(toVoice ? VISIBLE : GONE);
                input.setVisibility(toVoice ? GONE : VISIBLE);
                panel.setVisibility(GONE);
                hideKeyboard();
            }
        });
        audioButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        AudioRecordManager.getInstance().startRecord(v.getRootView(), conversationType, targetId, true, 60 * 1000L);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getY() < 0) {
                            AudioRecordManager.getInstance().willCancelRecord();
                        } else {
                            AudioRecordManager.getInstance().continueRecord();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        AudioRecordManager.getInstance().stopRecord();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        emoticonToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emoticonPanel == null) {
                    emoticonPanel = buildEmoticonPanel();
                }
                togglePanel(emoticonPanel);
            }
        });
        pluginToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pluginPanel == null) {
                    pluginPanel = buildPluginPanel();
                }
                togglePanel(pluginPanel);
            }
        });
    }

    private ImageView icon(Context context, String idName, int drawable) {
        ImageView view = new ImageView(context);
        view.setId(RongUtils.id(context, idName));
        view.setImageResource(drawable);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return view;
    }

    /**
     * Called by the conversation screen once it knows its conversation; the plugin list is taken
     * from the extension modules registered at that moment.
     */
    public void setFragment(ConversationFragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        plugins.clear();
        for (DefaultExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> list = module.getPluginModules(type);
            if (list != null) {
                plugins.addAll(list);
            }
        }
        pluginPanel = null;
        emoticonPanel = null;
        panel.removeAllViews();
        panel.setVisibility(GONE);
    }

    public EditText getInputEditText() {
        return input;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * Passes an activity result of the conversation screen to every plugin; each one checks its
     * own request code.
     */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        for (IPluginModule plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void togglePanel(View content) {
        if (panel.getVisibility() == VISIBLE && panel.getChildCount() > 0 && panel.getChildAt(0) == content) {
            panel.setVisibility(GONE);
            return;
        }
        hideKeyboard();
        panel.removeAllViews();
        panel.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panel.setVisibility(VISIBLE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    /**
     * Pages of every module's emoticon tabs above a row of tab icons; a tap on an icon shows its
     * page and calls onTableSelected.
     */
    private View buildEmoticonPanel() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(VERTICAL);
        final FrameLayout pages = new FrameLayout(context);
        root.addView(pages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout tabsRow = new LinearLayout(context);
        tabsRow.setOrientation(HORIZONTAL);
        root.addView(tabsRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RongUtils.dip2px(context, 40)));
        final List<IEmoticonTab> tabs = new ArrayList<>();
        for (DefaultExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IEmoticonTab> list = module.getEmoticonTabs();
            if (list != null) {
                tabs.addAll(list);
            }
        }
        final View[] tabPages = new View[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            ImageView tabIcon = new ImageView(context);
            Drawable drawable = tabs.get(i).obtainTabDrawable(context);
            tabIcon.setImageDrawable(drawable);
            tabIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tabIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(pages, tabPages, tabs, index);
                }
            });
            tabsRow.addView(tabIcon, new LayoutParams(RongUtils.dip2px(context, 56), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!tabs.isEmpty()) {
            showTab(pages, tabPages, tabs, 0);
        }
        return root;
    }

    private void showTab(FrameLayout pages, View[] tabPages, List<IEmoticonTab> tabs, int index) {
        if (tabPages[index] == null) {
            tabPages[index] = tabs.get(index).obtainTabPager(getContext());
        }
        pages.removeAllViews();
        pages.addView(tabPages[index], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabs.get(index).onTableSelected(index);
    }

    /**
     * A grid of the plugins, four per row, each an icon over its title.
     */
    private View buildPluginPanel() {
        Context context = getContext();
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        int pad = RongUtils.dip2px(context, 10);
        grid.setPadding(pad, pad, pad, pad);
        LinearLayout row = null;
        for (int i = 0; i < plugins.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                grid.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final IPluginModule plugin = plugins.get(i);
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(0, pad, 0, pad);
            ImageView image = new ImageView(context);
            image.setImageDrawable(plugin.obtainDrawable(context));
            int size = RongUtils.dip2px(context, 48);
            cell.addView(image, new LayoutParams(size, size));
            TextView title = new TextView(context);
            title.setText(plugin.obtainTitle(context));
            title.setGravity(Gravity.CENTER);
            cell.addView(title);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment != null) {
                        plugin.onClick(fragment, RongExtension.this);
                    }
                }
            });
            row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (row != null) {
            for (int i = plugins.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
                row.addView(new View(context), new LayoutParams(0, 1, 1));
            }
        }
        return grid;
    }
}
