package com.valtenix.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.login.ActivityLogin;
import com.valtenix.activity.main.fragment.IRefreshData;
import com.valtenix.activity.main.fragment.fra_find.FindFragment;
import com.valtenix.activity.main.fragment.fra_main.UserMainFragment;
import com.valtenix.activity.main.fragment.fra_mine.SelfInfoFragment;
import com.valtenix.service.FloatWorldChatService;
import com.valtenix.service.ServiceGetUserInfo;
import com.valtenix.service.ServiceJoinChatRoom;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.baidu.ToolBaidu;
import com.valtenix.util_pack.event.EventEnoughCicle;
import com.valtenix.util_pack.event.EventLoginOut;
import com.valtenix.util_pack.rongyun.seesion.SessionFragmentNew;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen: four tabs (home, find, messages, mine) over a bottom tab bar. Each tab fragment is
 * created the first time its tab is chosen and is then only shown or hidden, so the fragments see
 * onHiddenChanged when the user switches tabs. Tapping the tab that is already shown asks its
 * fragment to reload (IRefreshData).
 * <p>
 * The screen also starts the background work of a signed-in session (user info and friend cache,
 * the world chat room, the floating world-chat bubble) and sends the user back to the login screen
 * when the session ends (EventLoginOut).
 */
public class ActivityMainNewWorld extends ActivitySubBase implements View.OnClickListener {

    private static final String KEY_TAB = "main_tab";
    private static final String TAG_TAB = "main_tab_";

    private static final int TAB_HOME = 0;
    private static final int TAB_FIND = 1;
    private static final int TAB_MESSAGE = 2;
    private static final int TAB_MINE = 3;

    /**
     * Id of the user on the card currently shown by the home tab (written by UserMainFragment).
     */
    public String cutScroUserId;

    private final RadioButton[] tabButtons = new RadioButton[4];
    private final Fragment[] tabFragments = new Fragment[4];
    private int currentTab = -1;
    /** Set once the session has ended, so several EventLoginOut posts lead to one login screen. */
    private boolean loginOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new_world);
        hitTitleBar();

        tabButtons[TAB_HOME] = (RadioButton) findViewById(R.id.main_tab_home);
        tabButtons[TAB_FIND] = (RadioButton) findViewById(R.id.main_tab_find);
        tabButtons[TAB_MESSAGE] = (RadioButton) findViewById(R.id.main_tab_message);
        tabButtons[TAB_MINE] = (RadioButton) findViewById(R.id.main_tab_mine);
        for (RadioButton button : tabButtons) {
            button.setOnClickListener(this);
        }

        // After a re-creation the fragment manager has brought the tabs back; pick them up by tag
        // instead of adding them a second time.
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < tabFragments.length; i++) {
            tabFragments[i] = fm.findFragmentByTag(TAG_TAB + i);
        }
        int tab = savedInstanceState != null ? savedInstanceState.getInt(KEY_TAB, TAB_HOME) : TAB_HOME;
        showTab(tab);

        EventBus.getDefault().register(this);
        startSessionServices();
    }

    /**
     * Background work of a signed-in session: friend list, party types and own profile into the
     * IM cache; joining the world chat room; the floating world-chat bubble; and, for a user who
     * shows their position, locating (each fix is uploaded as the own position, which the nearby
     * list and answers to location requests use; ToolBaidu.stopIfNeed keeps it running then).
     */
    private void startSessionServices() {
        startService(new Intent(this, ServiceGetUserInfo.class));
        startService(new Intent(this, ServiceJoinChatRoom.class));
        FloatWorldChatService.checkService(this);
        if (ConfigInfo.getInstance().getUserInfo().getShow_position() == 1) {
            ToolBaidu.getInstance().start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TAB, currentTab);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabButtons.length; i++) {
            if (tabButtons[i] == v) {
                if (i == currentTab) {
                    // Tapping the tab already shown reloads it.
                    refreshTab(i);
                } else {
                    showTab(i);
                }
                return;
            }
        }
    }

    private void refreshTab(int index) {
        Fragment fragment = tabFragments[index];
        if (fragment instanceof IRefreshData && fragment.isAdded()) {
            ((IRefreshData) fragment).refreshData();
        }
    }

    /**
     * Shows the fragment of tab index (creating it on first use) and hides the one shown before.
     */
    private void showTab(int index) {
        if (index < 0 || index >= tabFragments.length) {
            index = TAB_HOME;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            if (i != index && tabFragments[i] != null && !tabFragments[i].isHidden()) {
                transaction.hide(tabFragments[i]);
            }
        }
        if (tabFragments[index] == null) {
            tabFragments[index] = createTab(index);
            transaction.add(R.id.main_tab_content, tabFragments[index], TAG_TAB + index);
        } else {
            transaction.show(tabFragments[index]);
        }
        transaction.commitAllowingStateLoss();
        currentTab = index;
        tabButtons[index].setChecked(true);
    }

    private Fragment createTab(int index) {
        switch (index) {
            case TAB_FIND:
                return new FindFragment();
            case TAB_MESSAGE:
                return new SessionFragmentNew();
            case TAB_MINE:
                return new SelfInfoFragment();
            case TAB_HOME:
            default:
                return new UserMainFragment();
        }
    }

    /**
     * The session has ended: the server answered 1001 (token no longer valid), the account was
     * signed in on another device, or the user logged out in the settings. The stored session is
     * cleared (when not already) and the user goes back to the login screen; every screen of the
     * task is closed with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOut(EventLoginOut event) {
        if (event == null || !event.userLoginOut || loginOut) {
            return;
        }
        loginOut = true;
        if (ConfigInfo.getInstance().hasToken()) {
            ConfigInfo.getInstance().logout(this);
        }
        Intent intent = new Intent(this, ActivityLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The daily balance check (ServiceGetUserInfo) found the user, a group creator, short of the
     * diamonds for the group's daily red packets: the server's message is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnoughCicle(EventEnoughCicle event) {
        show3SecondDimiss(event.msg);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
