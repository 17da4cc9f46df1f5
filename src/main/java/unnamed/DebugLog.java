/*
 * Static console helpers: caller-tagged and stack-trace logging to stdout with an optional
 * Listener, tag and value printing, a one-shot message to a local socket, and packing of float
 * color channels into ARGB ints.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class DebugLog {
    static Listener listener;

    public static void logToSocket(String message) {
        try {
            // Opens a new connection for each message; an IOException, such as nothing listening
            // on the port, is only printed.
            Socket socket = new Socket("127.0.0.1", 5327);
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(message.getBytes());
            outputStream.close();
        }  catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Clamps to the range 0..255 without branching.
    private static int clamp255(int value) {
        // A negative value is zeroed because value >> 31 is -1 only for negatives; the next line
        // keeps shifted only when it is negative, so 300 gives 45, masked to 0, returning 255,
        // while 100 gives -155, kept, returning 100.
        int shifted = (value & ~(value >> 31)) - 255;
        return (shifted & shifted >> 31) + 255;
    }

    public static void logWithCaller(String message) {
        // Index 1 is the frame that called logWithCaller, since index 0 is this method.
        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
        // Method names are padded with spaces and cut to exactly 17 characters so messages line
        // up.
        String methodName = (stackTraceElement.getMethodName() + "                  ").substring(0, 17);
        String padding = "    ".substring(Integer.toString(stackTraceElement.getLineNumber()).length());
        String location = "." + "(" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + ")" + padding + methodName;
        System.out.println(location + " " + message);
        Listener current = listener;
        if (current != null) {
            current.onLog(location + " " + message);
        }
    }

    public static void printInfo(String tag, String value) {
        System.out.println(tag + " : " + value);
    }

    public static void printError(String tag, String value) {
        System.err.println(tag + " : " + value);
    }


    public static void logStackTrace(String message, int depth) {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        // Prints up to depth caller frames, skipping frame 0. Each line is indented one space further
        // than the one before.
        int last = Math.min(depth, stackTrace.length - 1);
        String indent = " ";
        for (int i = 1; i <= last; i++) {
            String frame = "." + "(" + stackTrace[i].getFileName() + ":" + stackTrace[i].getLineNumber() + ")" + " " + stackTrace[i].getMethodName();
            indent = indent + " ";
            System.out.println(message + indent + frame + indent);
        }
    }


    public int toSrgbInt(float[] rgba) {
        // Each color channel is raised to the power 0.45454545... before scaling to 0..255; alpha
        // is scaled linearly.
        int red = clamp255((int) (((float) Math.pow(rgba[0], 0.45454545454545453d)) * 255.0f));
        int green = clamp255((int) (((float) Math.pow(rgba[1], 0.45454545454545453d)) * 255.0f));
        int blue = clamp255((int) (((float) Math.pow(rgba[2], 0.45454545454545453d)) * 255.0f));
        // Alpha goes in bits 24-31, then red, green and blue in the lower bytes; 1.0 in every
        // channel yields 0xFFFFFFFF.
        return (clamp255((int) (rgba[3] * 255.0f)) << 24) | (red << 16) | (green << 8) | blue;
    }


    public static int toArgb(float red, float green, float blue, float alpha) {
        int redByte = clamp255((int) (red * 255.0f));
        int greenByte = clamp255((int) (green * 255.0f));
        int blueByte = clamp255((int) (blue * 255.0f));
        return (redByte << 16) | (clamp255((int) (alpha * 255.0f)) << 24) | (greenByte << 8) | blueByte;
    }

    public static void setListener(Listener newListener) {
        listener = newListener;
    }

    public interface Listener {
        void onLog(String message);
    }
}
