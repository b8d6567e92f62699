/*
 * Launches MainActivity and then replays bridge calls from a file, one JSON array per line. Each
 * line names a static method by class and method, and its remaining elements are converted to that
 * method's parameter types. After each call the main looper is run so that posted work and
 * background answers can finish.
 */
package app;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start (README): launches MainActivity, then plays the engine's part. Each line of the file
 * named by -Dbridge.calls is one call, a JSON array of "package.Class.method" and its arguments;
 * what reaches JS is logged by the engine stand-ins (-Drobolectric.logging=stdout prints it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Without the property, sample-calls.jsonl in the working directory is read.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("bridge.calls", "sample-calls.jsonl")))) {
            if (line.isBlank()) {
                continue;
            }
            JSONArray call = new JSONArray(line);
            String name = call.getString(0);
            // Everything before the last dot is the class name, e.g. cy.CyJSBridge for
            // "cy.CyJSBridge.logMark".
            Class<?> cls = Class.forName(name.substring(0, name.lastIndexOf('.')));
            Method method = null;
            for (Method m : cls.getMethods()) {
                // Only the name and argument count are matched, so with several such overloads the
                // last one in getMethods order wins.
                if (m.getName().equals(name.substring(name.lastIndexOf('.') + 1)) && m.getParameterCount() == call.length() - 1) {
                    method = m;
                }
            }
            if (method == null) {
                throw new NoSuchMethodException(line);
            }
            Object[] args = new Object[call.length() - 1];
            for (int i = 0; i < args.length; i++) {
                args[i] = convert(call.get(i + 1), method.getParameterTypes()[i]);
            }
            System.out.println("call " + line);
            // The null receiver means only static methods can be called; an instance method fails
            // here.
            Object result = method.invoke(null, args);
            if (method.getReturnType() != void.class) {
                System.out.println("returned " + result);
            }
            // Background HTTP answers get a moment to arrive.
            for (int i = 0; i < 10; i++) {
                TestHost.idle();
                Thread.sleep(50);
            }
        }
    }

    /**
     * Converts JSON numbers to int or double and anything to String; booleans go through their
     * text, so "true" and true both give true. Other types, such as a JSONArray for setTips, pass
     * unchanged.
     */
    private static Object convert(Object value, Class<?> type) {
        if (type == String.class) {
            return String.valueOf(value);
        } else if (type == boolean.class) {
            return Boolean.valueOf(String.valueOf(value));
        } else if (type == int.class) {
            return ((Number) value).intValue();
        } else if (type == double.class) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}
