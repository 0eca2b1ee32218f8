package com.valtenix.util_pack.app_config;

/**
 * State of the login / registration wizard, shared by its screens: the phone number entered, the
 * kind of SMS code asked for (PresenterLogin.REGEIST_CODE for a new account) and the recorded
 * verification video.
 */
public class ToolRegister {

    private static ToolRegister instance;

    /** Country calling code; China until another country is picked on the login screen. */
    public String area = "86";
    public String mobile;
    public int codeType;
    public String videoPath;

    private ToolRegister() {
    }

    public static synchronized ToolRegister getInstance() {
        if (instance == null) {
            instance = new ToolRegister();
        }
        return instance;
    }
}
