/*
 * Exposes native methods to React Native JavaScript under the name "ActivityStarter".
 * navigateToExample, openChatUsingThread and openChatActivity each build an explicit Intent with
 * string extras and start either ChatSdk or BridgeActivity from the React application context.
 */
package com.meldeza.healthapp;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ActivityStarterModule extends ReactContextBaseJavaModule {

    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";
    private String firebaseID;
    private String ehrId;
    private String firebaseUserLastName;


    ActivityStarterModule(ReactApplicationContext context) {
        super(context);

    }

    @ReactMethod
    void RegisterNewUser(String userName, String email, String password) {
    }

    @ReactMethod
    void navigateToExample(String id, String emailId, String psw, int integer) {
        ReactApplicationContext context = getReactApplicationContext();
        Intent intent = new Intent(context, ChatSdk.class);
        intent.putExtra("staffentityId", id);
        intent.putExtra("emailidProp", emailId);
        intent.putExtra("passwordprop", psw);
        // The launch comes from the application context rather than from an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for such starts; without it startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @ReactMethod
    void openChatUsingThread(String threadId) {

        ReactApplicationContext context = getReactApplicationContext();
        Intent intent = new Intent(context, BridgeActivity.class);
        // BridgeActivity reads this extra under the same key, "threadEntityId", so the two strings
        // must stay in step.
        intent.putExtra("threadEntityId", threadId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);


    }

    @ReactMethod
    void openChatActivity(String staffIdFrom, String ehrIdFrom, String staffEmail, String userEmail, String userName, String textMessageFrom) {

        ReactApplicationContext context = getReactApplicationContext();


        // The six extra keys below match the keys ChatSdk reads in onCreate, so renaming one here
        // means renaming it there too.
        Intent intent = new Intent(context, ChatSdk.class);
        intent.putExtra("staffentityId", staffIdFrom);
        intent.putExtra("ehrId", ehrIdFrom);
        intent.putExtra("staffEmail", staffEmail);
        intent.putExtra("userEmail", userEmail);
        intent.putExtra("userName", userName);
        intent.putExtra("textMessage", textMessageFrom);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @ReactMethod
    void openChatActivityUsingEmail(String staffIdFrom, String ehrIdFrom, String staffEmail, String userEmail, String userName) {
    }

    @ReactMethod
    void myThreadsChat(String textFrom) {


    }

    @Override
    public String getName() {
        // JavaScript finds this module by this name in NativeModules, so changing it breaks every
        // JS call site.
        return "ActivityStarter";
    }

    @ReactMethod
    void loginToChatSDK(String jwtToken, String staffID) {


    }

    @ReactMethod
    void logoutChatSDK() {

    }

    @ReactMethod
    void initializeChatSDK(String environment, String appInstanceId) {

    }

}
