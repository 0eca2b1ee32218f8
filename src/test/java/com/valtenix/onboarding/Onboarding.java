package com.valtenix.onboarding;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.loading.ActivityLoading;
import com.valtenix.activity.login.ActivityLogin;
import com.valtenix.activity.login.ActivitySMSCode;
import com.valtenix.activity.party_question.ActivityPartyQuestion;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.view.wheel.WheelView;

import java.util.concurrent.Callable;

import server.store.User;

/** The steps of the onboarding screens that several tests take. */
final class Onboarding {

    private Onboarding() {
    }

    /** From the app's start without a token to the login screen, with the first-run notices accepted. */
    static ActivityLogin openLogin(Backend backend) {
        ActivityLoading loading = backend.startApp();
        Intent next = Backend.nextScreen(loading);
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        ActivityLogin login = Backend.open(next, ActivityLogin.class);
        // The regulations notice, then the terms.
        Backend.clickText(login, "我知道了");
        Backend.clickInDialog(login.getString(R.string.layout_agree_terms));
        return login;
    }

    /**
     * Types the number on the login screen, waits until the server's answer labels the button
     * (get code / register), taps it and opens the SMS code screen.
     */
    static ActivitySMSCode requestCode(Backend backend, String mobile, int expectedLabel) {
        final ActivityLogin login = openLogin(backend);
        ((EditText) login.findViewById(R.id.inputUserPhone)).setText(mobile);
        final Button button = (Button) login.findViewById(R.id.btnLogin);
        final String label = login.getString(expectedLabel);
        Backend.waitUntil("the button labelled " + label, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return label.equals(button.getText().toString());
            }
        });
        button.performClick();
        return Backend.open(Backend.nextScreen(login), ActivitySMSCode.class);
    }

    /** From the app's start to the onboarding question, once the question bank has loaded. */
    static ActivityPartyQuestion openQuestion(Backend backend) {
        final ActivityPartyQuestion question = Backend.open(Backend.nextScreen(backend.startApp()), ActivityPartyQuestion.class);
        Backend.waitUntil("the question bank", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((WheelView) question.findViewById(R.id.wv_subject)).getAdapter() != null;
            }
        });
        return question;
    }

    /** A woman whose photos and video wait for the staff review (status 8), signed in. */
    static User womanInReview(Backend backend, String mobile) {
        User woman = backend.signInAt(mobile, 2, User.IN_REVIEW);
        synchronized (backend.store()) {
            woman.review = new User.Review();
            woman.review.submitTime = backend.store().now();
        }
        return woman;
    }

    /**
     * Opens a screen and waits for the answer to the request it makes when it opens: the first
     * answer stamped with a server time later than the answers before.
     */
    static <T extends Activity> T openAnswered(Backend backend, Intent intent, Class<T> type) {
        backend.store().advanceClock(5000);
        final long answered = backend.store().now() / 1000 * 1000;
        T screen = Backend.open(intent, type);
        Backend.waitUntil("the answer to " + type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConfigInfo.getInstance().getLastServiceTime() >= answered;
            }
        });
        return screen;
    }

    static void enterSmsCode(ActivitySMSCode sms, String code) {
        enterCode(sms, R.id.intputCode, code);
    }

    /** Types a code into the screen's code boxes (a VerifyCodeView). */
    static void enterCode(Activity screen, int codeView, String code) {
        ((EditText) screen.findViewById(codeView).findViewById(R.id.edit_text_view)).setText(code);
    }
}
