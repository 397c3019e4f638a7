// Stand-in for the Flutter engine's BinaryMessenger (Flutter's embedding is not served). One end
// belongs to the plug-in, its other end to whoever stands on the Dart side (the start example,
// tests). A message sent on a channel reaches the handler set for that channel name on the other
// end; handlers and replies run on the main looper, as in Flutter. Messages are passed as objects,
// with no codec.
package io.flutter.plugin.common;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Flutter's BinaryMessenger is an interface carrying ByteBuffers, not a class.
 */
public class BinaryMessenger {
    public interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    /** A null reply means that no handler answered (Flutter's "not implemented"). */
    public interface BinaryReply {
        void reply(Object reply);
    }

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BinaryMessenger otherEnd;

    public BinaryMessenger() {
        otherEnd = new BinaryMessenger(this);
    }

    private BinaryMessenger(BinaryMessenger otherEnd) {
        this.otherEnd = otherEnd;
    }

    public BinaryMessenger getOtherEnd() {
        return otherEnd;
    }

    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    public void send(String channel, Object message, BinaryReply callback) {
        // Replying twice is not refused, unlike Flutter.
        BinaryReply reply = r -> {
            if (callback != null) mainHandler.post(() -> callback.reply(r));
        };
        mainHandler.post(() -> {
            BinaryMessageHandler handler = otherEnd.handlers.get(channel);
            if (handler == null) reply.reply(null);
            else handler.onMessage(message, reply);
        });
    }
}
