package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.LoginAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What every area's test shares: the replacement server started in the test's JVM with the app's HTTP
 * routed through it, a fresh state per test, waiting for the app's HTTP callbacks on the main looper,
 * and a sign-in done the way the sign-in screens do it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(0);
        server.useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshState() {
        server.reset();
        signOut();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
    }

    protected static void signOut() {
        InvitationInfo.getInstance().ClearInvitationInfo();
        UserInfo.getInstance().clearUserInfo();
    }

    /** Idles the main looper until done holds (HTTP answers arrive from a background thread). */
    protected static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    /** The next Activity the screen starts, waited for; its class is checked. */
    protected static Intent waitNext(Activity a, Class<?> expected) {
        Intent[] got = new Intent[1];
        waitUntil(() -> got[0] != null || (got[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), got[0].getComponent().getClassName());
        return got[0];
    }

    protected static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Collects what an Action posts to its Handler. */
    protected static class Replies extends Handler {
        private final List<Message> got = new ArrayList<Message>();

        public Replies() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            got.add(copy);
        }

        public Message next() {
            waitUntil(() -> !got.isEmpty());
            return got.remove(0);
        }
    }

    /**
     * A user signs in by SMS code as MessageLoginActivity does: the code the server sent, then the
     * placeholder invitation and the invitation list; the own invitation becomes current.
     */
    protected static void signIn(String phone) {
        signOut();
        Replies r = new Replies();
        new LoginAction(r).SendMessage(phone);
        assertEquals(1, r.next().what);
        new LoginAction(r).Login(phone, "imei-" + phone, server.lastSmsCode(phone));
        assertEquals(0, r.next().what);
        new CreateInvitationAction(r).CreateUpyunInvition("新郎", "新娘", "0", "place", "", 0, "0", "address",
                "music_path", "0", "music_name", "city");
        r.next();
        InvitationInfo.getInstance().setInvitationDetails(invitations());
        InvitationInfo.getInstance().setCurrentInvitation(InvitationInfo.getInstance().getMyOwnInvitation());
    }

    /** A user signs in and joins an invitation by its code (user/invitation); it becomes the current one. */
    protected static void signInAsGuest(String phone, String qjCode) {
        signIn(phone);
        Replies r = new Replies();
        new GetInvitationAction(r).GetInvitationByCode(qjCode);
        assertEquals(2, r.next().what);
        InvitationInfo.getInstance().setInvitationDetails(invitations());
        for (InvitationDetail d : InvitationInfo.getInstance().getInvitationDetails()) {
            if (qjCode.equalsIgnoreCase(d.getQj_code())) InvitationInfo.getInstance().setCurrentInvitation(d);
        }
        assertEquals(qjCode, InvitationInfo.getInstance().getCurrentInvitation().getQj_code());
    }

    /** The user's invitations as invitation/select_qj lists them. */
    @SuppressWarnings("unchecked")
    protected static List<InvitationDetail> invitations() {
        Replies r = new Replies();
        new GetInvitationAction(r).GetIvitations();
        Message m = r.next();
        assertEquals(0, m.what);
        return (List<InvitationDetail>) m.obj;
    }
}
