package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class DebugLog {
    static Listener listener;

    public static void logToSocket(String str) {
        try {
            // Each call opens a new connection to local port 5327. The text is encoded in the
            // platform default charset, and closing the stream closes the socket.
            Socket socket = new Socket("127.0.0.1", 5327);
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(str.getBytes());
            outputStream.close();
        }  catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Clamps to the range 0..255 without branching.
    private static int clamp255(int i) {
        // Worked values: -5 gives 0, 100 gives 100, and 300 gives 255.
        int shifted = (i & ~(i >> 31)) - 255;
        return (shifted & shifted >> 31) + 255;
    }

    public static void logWithCaller(String str) {
        // Frame 0 is this method, so frame 1 is its caller.
        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
        // The method name is padded or cut to 17 characters. A line number of five or more digits
        // makes the substring on the next line throw.
        String substring = (stackTraceElement.getMethodName() + "                  ").substring(0, 17);
        String substring2 = "    ".substring(Integer.toString(stackTraceElement.getLineNumber()).length());
        String str2 = "." + "(" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + ")" + substring2 + substring;
        System.out.println(str2 + " " + str);
        Listener listener2 = listener;
        if (listener2 != null) {
            listener2.onLog(str2 + " " + str);
        }
    }

    public static void printInfo(String str, String str2) {
        System.out.println(str + " : " + str2);
    }

    public static void printError(String str, String str2) {
        System.err.println(str + " : " + str2);
    }


    public static void logStackTrace(String str, int i2) {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        // Prints up to i2 caller frames, skipping frame 0. Each line is indented one space further
        // than the one before.
        int min = Math.min(i2, stackTrace.length - 1);
        String str2 = " ";
        for (int i = 1; i <= min; i++) {
            String str3 = "." + "(" + stackTrace[i].getFileName() + ":" + stackTrace[i].getLineNumber() + ")" + " " + stackTrace[i].getMethodName();
            str2 = str2 + " ";
            System.out.println(str + str2 + str3 + str2);
        }
    }


    public int toSrgbInt(float[] fArr) {
        // The exponent is 1/2.2, a gamma encoding applied to RGB only. Alpha stays linear and goes
        // in the top byte.
        int clamp255 = clamp255((int) (((float) Math.pow((double) fArr[0], 0.45454545454545453d)) * 255.0f));
        int clamp2552 = clamp255((int) (((float) Math.pow((double) fArr[1], 0.45454545454545453d)) * 255.0f));
        int clamp2553 = clamp255((int) (((float) Math.pow((double) fArr[2], 0.45454545454545453d)) * 255.0f));
        return (clamp255((int) (fArr[3] * 255.0f)) << 24) | (clamp255 << 16) | (clamp2552 << 8) | clamp2553;
    }


    public static int toArgb(float red, float green, float blue, float alpha) {
        int clamp255 = clamp255((int) (red * 255.0f));
        int clamp2552 = clamp255((int) (green * 255.0f));
        int clamp2553 = clamp255((int) (blue * 255.0f));
        // Values are packed without gamma. (1, 0, 0, 1) gives 0xFFFF0000.
        return (clamp255 << 16) | (clamp255((int) (alpha * 255.0f)) << 24) | (clamp2552 << 8) | clamp2553;
    }

    public static void setListener(Listener listener2) {
        listener = listener2;
    }

    public interface Listener {
        void onLog(String str);
    }
}
