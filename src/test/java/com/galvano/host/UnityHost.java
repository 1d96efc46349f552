package com.galvano.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.galvano.platform.common.core.JoypleResult;
import com.galvano.standin.StandInServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays Unity's part, and no more: starts the game's launcher activity, calls plug-in methods as
 * Unity's AndroidJavaClass.CallStatic does, runs the main looper until the replies stop coming,
 * and prints each return value and each UnitySendMessage. The calls come from -Dhost.calls
 * ("Plugin.Method(arg, ...)" separated by ';') or from the file that -Dhost.file names; a plug-in
 * is a class of com.galvano.platform.unity.plugin unless its name is qualified, and
 * "Joyple.Group.Method(...)" calls the facade's group. An argument of an Activity or Context type
 * is the current activity, an enum is named by its constant, and one of an interface type (a
 * callback) prints each call it gets and keeps the last result's content, which "last.method(...)"
 * calls a method of (e.g. showing the ad that a load handed back).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    /** What a game does first: init, the service URLs, its country and the maintenance notice. */
    private static final String DEMO = "CommonPlugin.Init(\"client-secret\", 1, 1, 0, \"2022.3\");"
            + "CommonPlugin.RequestJoypleServiceURL(\"config\", 0);CommonPlugin.GetSystemServiceURL();"
            + "CommonPlugin.RequestCountryCode(\"country\");CommonPlugin.RequestMaintenanceInfo(\"maintenance\")";

    @Test
    public void run() throws Exception {
        StandInServer.ensureStarted();
        // The device's own id (a guest account is bound to it), which Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4068");
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        String file = System.getProperty("host.file", "");
        String calls = !file.isEmpty() ? new String(Files.readAllBytes(Paths.get(file))) : System.getProperty("host.calls", "");
        if (calls.isEmpty()) {
            calls = DEMO;
        }
        for (String call : calls.split("[;\\n]")) {
            if (!call.trim().isEmpty()) {
                Object value = call(call.trim());
                System.out.println(call.trim() + " -> " + value);
                awaitReplies();
            }
        }
    }

    /** The content of the last result that a callback argument got ("last" in a call). */
    public static volatile Object last;
    private static final AtomicInteger sCallbackCalls = new AtomicInteger();
    /** The callback arguments that have not been called yet. */
    private static final Set<String> sPending = ConcurrentHashMap.newKeySet();

    /** Invokes one static plug-in method; the arguments are converted to its parameter types. */
    public static Object call(String call) throws Exception {
        int open = call.indexOf('(');
        String target = call.substring(0, open);
        String className = target.substring(0, target.lastIndexOf('.'));
        String methodName = target.substring(target.lastIndexOf('.') + 1);
        Object receiver = className.equals("last") ? last : null;
        if (className.startsWith("Joyple.")) {
            className = "com.galvano.platform." + className.replace('.', '$');
        } else if (!className.contains(".")) {
            className = "com.galvano.platform.unity.plugin." + className;
        }
        List<String> args = splitArgs(call.substring(open + 1, call.lastIndexOf(')')));
        for (Method method : receiver != null ? receiver.getClass().getMethods() : Class.forName(className).getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.size()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(args.get(i), types[i]);
                }
                return method.invoke(receiver, values);
            }
        }
        throw new NoSuchMethodException(call);
    }

    /** A callback argument: prints each call it gets, and keeps the content of a result. */
    private static Object printingCallback(Class<?> type, String name) {
        sPending.add(name);
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : name;
            }
            System.out.println(name + "." + method.getName() + Arrays.toString(args));
            if (args != null && args.length == 1 && args[0] instanceof JoypleResult && ((JoypleResult<?>) args[0]).getContent() != null) {
                last = ((JoypleResult<?>) args[0]).getContent();
            }
            sPending.remove(name);
            sCallbackCalls.incrementAndGet();
            return null;
        });
    }

    /**
     * Runs the main looper until no message has come for a while and each callback argument has
     * been called (or 15 s have passed).
     */
    public static void awaitReplies() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        long quietSince = System.currentTimeMillis();
        int seen = UnityPlayer.sent.size() + sCallbackCalls.get();
        while (System.currentTimeMillis() < deadline && (System.currentTimeMillis() - quietSince < 1500 || !sPending.isEmpty())) {
            // The device's clock runs along with the wait: players and timers schedule by it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            if (UnityPlayer.sent.size() + sCallbackCalls.get() != seen) {
                seen = UnityPlayer.sent.size() + sCallbackCalls.get();
                quietSince = System.currentTimeMillis();
            }
        }
        // A callback not called by now is not waited for again.
        sPending.clear();
    }

    /** The message that replies to callbackId, once it has come (at most a minute), however long its server takes. */
    public static String[] awaitReply(String callbackId) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; ; ) {
            awaitReplies();
            for (String[] message : UnityPlayer.sent) {
                if (callbackId.equals(new JSONObject(message[2]).optString("callback_id"))) return message;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply to " + callbackId + " in " + UnityPlayer.sent.size() + " messages");
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object convert(String arg, Class<?> type) {
        if (arg.equals("null")) return null;
        if (Context.class.isAssignableFrom(type)) return UnityPlayer.currentActivity;
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, arg);
        if (type.isInterface() && type != CharSequence.class) return printingCallback(type, arg);
        if (type == int.class || type == Integer.class) return Integer.parseInt(arg);
        if (type == long.class || type == Long.class) return Long.parseLong(arg);
        if (type == double.class || type == Double.class) return Double.parseDouble(arg);
        if (type == float.class || type == Float.class) return Float.parseFloat(arg);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(arg);
        return arg.startsWith("\"") && arg.endsWith("\"") && arg.length() >= 2 ? arg.substring(1, arg.length() - 1) : arg;
    }

    private static List<String> splitArgs(String text) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (char c : text.toCharArray()) {
            if (c == '"') quoted = !quoted;
            if (c == ',' && !quoted) {
                args.add(current.toString().trim());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        if (current.toString().trim().length() > 0 || !args.isEmpty()) args.add(current.toString().trim());
        return args;
    }
}
