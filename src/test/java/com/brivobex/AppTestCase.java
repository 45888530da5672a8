package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import com.brivobex.gallery.util.Bimp;
import com.brivobex.view.ui.LoginActivity;
import com.brivobex.view.ui.MessageLoginActivity;
import com.brivobex.view.ui.SlideManageInvitationActivity;
import com.jiachat.brivobex.R;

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
import qr_codescan.camera.CameraFrames;

/**
 * What every area's test shares: the replacement server started in the test's JVM with the app's HTTP
 * routed through it, a fresh state per test (server, signed-in user, picked pictures, camera, an empty phone),
 * waiting for the app's HTTP callbacks on the main looper, and a sign-in done the way the sign-in
 * screens do it.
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

    /**
     * Static state lives as long as the JVM: the last test's requests still on their way are answered
     * first, then what it left (a user, picked pictures, camera frames, toasts) is dropped.
     */
    @Before
    public void freshState() {
        settle();
        ShadowToast.reset();
        server.reset();
        signOut();
        Bimp.tempSelectBitmap.clear();
        CameraFrames.clear();
        Device.install();
        // The device key (imei) the sign-in screens send is the ANDROID_ID.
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

    /** Waits till the app has no request on its way (threads of the stand-in HttpUtils_2) and their answers have run. */
    protected static void settle() {
        for (int round = 0; round < 100; round++) {
            boolean requesting = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!t.getName().startsWith("HttpUtils_2 ")) continue;
                requesting = true;
                try {
                    t.join(30000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            if (!requesting && shadowOf(Looper.getMainLooper()).isIdle()) return;
            shadowOf(Looper.getMainLooper()).idle();
        }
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

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /** The class of the screen the activity started last, or null. */
    protected static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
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
        signIn(phone, true);
        InvitationInfo.getInstance().setCurrentInvitation(InvitationInfo.getInstance().getMyOwnInvitation());
    }

    /** The SMS sign-in, with or without the placeholder invitation, then the list; none is made current. */
    protected static void signIn(String phone, boolean placeholder) {
        signOut();
        Replies r = new Replies();
        new LoginAction(r).SendMessage(phone);
        assertEquals(1, r.next().what);
        new LoginAction(r).Login(phone, "imei-" + phone, server.lastSmsCode(phone));
        assertEquals(0, r.next().what);
        if (placeholder) {
            new CreateInvitationAction(r).CreateUpyunInvition("新郎", "新娘", "0", "place", "", 0, "0", "address",
                    "music_path", "0", "music_name", "city");
            r.next();
        }
        InvitationInfo.getInstance().setInvitationDetails(invitations());
    }

    /** A user signs in on the screens: LoginActivity, the SMS code, then the main screen. */
    protected static void signInOnScreens(String phone) {
        signOut();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.number_al_et, phone);
        click(login, R.id.login_al_btn);
        MessageLoginActivity sms = open(MessageLoginActivity.class, waitNext(login, MessageLoginActivity.class));
        waitToast("短信验证码发送成功");
        type(sms, R.id.password_al_et, server.lastSmsCode(phone));
        click(sms, R.id.login_al_btn);
        waitNext(sms, SlideManageInvitationActivity.class);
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

    /** A user who joined the invitation earlier signs in again; it becomes the current one. */
    protected static void signInTo(String phone, String qjId) {
        signIn(phone);
        for (InvitationDetail d : InvitationInfo.getInstance().getInvitationDetails()) {
            if (d.getQj_id().equals(qjId)) InvitationInfo.getInstance().setCurrentInvitation(d);
        }
        assertEquals(qjId, InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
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
