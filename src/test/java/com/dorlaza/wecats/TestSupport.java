package com.dorlaza.wecats;

import android.os.Looper;

import com.dorlaza.wecats.login.bean.UserSession;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stand-in backend, its users signed in to the app, and waiting for replies on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    public static Backend backend() {
        // Every helper here calls this anew, so they share state only if start answers the same
        // backend each time.
        return Backend.start();
    }

    /** The stand-in backend's handler of the path, so that a test can wrap it and put it back. */
    @SuppressWarnings("unchecked")
    public static Backend.Handler route(String path) throws ReflectiveOperationException {
        // Reads the private field "routes" by reflection. Renaming it in Backend fails here at run
        // time, not at compile time.
        java.lang.reflect.Field routes = Backend.class.getDeclaredField("routes");
        routes.setAccessible(true);
        // Answers null when no handler is registered for the path.
        return ((java.util.Map<String, Backend.Handler>) routes.get(backend())).get(path);
    }

    /**
     * A user of the stand-in backend of the given type (1 agent, 2 factory, 3 purchaser), as registration leaves
     * one, with its NIM account. Callers that need more profile fields add them to the returned object.
     */
    public static JsonObject user(int userType, String userName) {
        Backend backend = backend();
        String id = backend.newId();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("userId", id);
        // parseInt requires newId to be a decimal string. For example, id "5" gives 139 + 10000005
        // = 13910000005. Ids above 89999999 give more than 11 digits.
        user.addProperty("mobile", "139" + (10000000 + Integer.parseInt(id)));
        user.addProperty("userType", userType);
        // A random 32-character token: a UUID with its four dashes removed.
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        // The NIM account and token derive from the id, so each user gets distinct ones.
        user.addProperty("yxId", "wecats" + id);
        user.addProperty("yxToken", "t" + id);
        user.addProperty("userName", userName);
        user.addProperty("avater", "");
        user.addProperty("userStatus", 0);
        // The backend's list gets this object itself, so fields a caller adds afterwards show
        // there too.
        backend.users.add(user);
        return user;
    }

    /**
     * Saves the user's session as a login leaves it and starts the app again, which restores it, signs it in to
     * the NIM stand-in and builds the data cache.
     */
    public static MyAppApplication signIn(JsonObject user) {
        UserSession session = new UserSession();
        session.setAccount(user.get("mobile").getAsString());
        session.setToken(user.get("token").getAsString());
        session.setUserId(user.get("id").getAsString());
        session.setUserType(user.get("userType").getAsInt());
        // State 1, as a login leaves it.
        session.setState(1);
        session.setYxId(user.get("yxId").getAsString());
        session.setYxToken(user.get("yxToken").getAsString());
        MyAppApplication app = (MyAppApplication) RuntimeEnvironment.getApplication();
        app.getPreference().storeSession(session);
        // The session must be stored before onCreate, which reads it back on start.
        app.onCreate();
        return app;
    }

    /** Idles the main looper until the condition holds, for at most 10 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time. The condition is tested before the deadline, so a
        // condition already true never fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the callbacks posted to the main looper, including replies handed over from
            // other threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within 10 s");
            }
            try {
                // Pauses 20 ms so work on other threads can post its results between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interruption into a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
