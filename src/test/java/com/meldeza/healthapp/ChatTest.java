/*
 * Drives ActivityStarterModule as JS would and checks the Intent each method starts, reading it
 * from the application's shadow queue of started activities. It then builds the started activity
 * from that Intent to see its first screen. The last test calls MainActivity's permission result
 * directly. Through the values CalendarEventsPackage records and the order of log tags, it checks
 * that the calendar package sees the result before ReactActivity.
 */
package com.meldeza.healthapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calendarevents.CalendarEventsPackage;
import com.facebook.react.bridge.ReactContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private MainApplication app;
    private MainActivity activity;
    private ActivityStarterModule module;

    @Before
    public void startApp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactContext context = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        // The module is fetched by its registered name, the same one AppStartTest checks.
        module = (ActivityStarterModule) context.getNativeModule("ActivityStarter");
    }

    @Test
    public void openChatActivityShowsTheChatScreenUntilItResumes() {
        module.openChatActivity("staff-1", "ehr-2", "staff@x.org", "user@x.org", "Ann", "hello");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatSdk.class.getName(), intent.getComponent().getClassName());
        // All six arguments must arrive unchanged, each under its own extra key.
        assertEquals("staff-1 ehr-2 staff@x.org user@x.org Ann hello", String.join(" ", intent.getStringExtra("staffentityId"),
                intent.getStringExtra("ehrId"), intent.getStringExtra("staffEmail"), intent.getStringExtra("userEmail"),
                intent.getStringExtra("userName"), intent.getStringExtra("textMessage")));

        ActivityController<ChatSdk> chat = Robolectric.buildActivity(ChatSdk.class, intent).create();
        // Right after create, the chat screen shows its progress bar and its login button text.
        assertEquals(View.VISIBLE, chat.get().findViewById(R.id.progressbarChatInit).getVisibility());
        assertEquals("Log in", ((Button) chat.get().findViewById(R.id.buttonLogin)).getText().toString());
        // Running through postResume ends with the activity finishing, so the chat screen does not
        // stay open once it has resumed.
        chat.start().resume().postResume();
        assertTrue(chat.get().isFinishing());
    }

    @Test
    public void navigateToExampleStartsTheChatScreenWithTheLogin() {
        module.navigateToExample("staff-1", "user@x.org", "secret", 3);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatSdk.class.getName(), intent.getComponent().getClassName());
        // Only the three string arguments are checked, under keys different from those
        // openChatActivity uses; the final 3 is not looked for.
        assertEquals("staff-1 user@x.org secret", String.join(" ", intent.getStringExtra("staffentityId"),
                intent.getStringExtra("emailidProp"), intent.getStringExtra("passwordprop")));
    }

    @Test
    public void openChatUsingThreadShowsTheBridgeUntilItResumes() {
        module.openChatUsingThread("thread-9");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("thread-9", intent.getStringExtra("threadEntityId"));

        ActivityController<BridgeActivity> bridge = Robolectric.buildActivity(BridgeActivity.class, intent).create();
        // Before it resumes, the bridge has exactly one view in its content frame.
        assertEquals(1, ((ViewGroup) bridge.get().findViewById(android.R.id.content)).getChildCount());
        bridge.start().resume().postResume();
        assertTrue(bridge.get().isFinishing());
    }

    @Test
    public void permissionResultsGoToTheCalendarFirstThenToReactActivity() {
        String[] permissions = {"android.permission.READ_CALENDAR"};
        // 0 is PackageManager.PERMISSION_GRANTED; request code 7 is any value and must come
        // through unchanged.
        int[] results = {0};
        // Logs are cleared first so the order check sees only logs from this call.
        ShadowLog.clear();
        activity.onRequestPermissionsResult(7, permissions, results);
        assertEquals(7, CalendarEventsPackage.lastRequestCode);
        assertArrayEquals(permissions, CalendarEventsPackage.lastPermissions);
        assertArrayEquals(results, CalendarEventsPackage.lastGrantResults);
        // Only the two tags are kept, in log order, so the list shows which handler ran first.
        List<String> order = ShadowLog.getLogs().stream().map(log -> log.tag)
                .filter(tag -> tag.equals("CalendarEventsPackage") || tag.equals("ReactActivity")).collect(Collectors.toList());
        assertEquals(List.of("CalendarEventsPackage", "ReactActivity"), order);
    }
}
