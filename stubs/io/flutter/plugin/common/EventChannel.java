// Stand-in for the Flutter engine's EventChannel (Flutter's embedding is not served). The Dart side
// listens with receiveBroadcastStream on its end of the messenger; that reaches the stream handler
// set here, whose sink sends each event back as a message ([event], [code, message, details] for
// an error, null for the end of the stream).
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.List;

public class EventChannel {
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            // Unlike Flutter, a repeated listen keeps the earlier one, and any other method
            // cancels.
            if (call.method.equals("listen")) handler.onListen(call.arguments, new EventSink() {
                @Override
                public void success(Object event) {
                    // Unlike Flutter, sends even after cancel or end.
                    messenger.send(name, Arrays.asList(event), null);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    messenger.send(name, Arrays.asList(errorCode, errorMessage, errorDetails), null);
                }

                @Override
                public void endOfStream() {
                    messenger.send(name, null, null);
                }
            });
            else handler.onCancel(call.arguments);
            reply.reply(Arrays.asList((Object) null));
        });
    }

    /** The Dart side's listen: events from the stream handler on the other end reach events. */
    public void receiveBroadcastStream(Object arguments, EventSink events) {
        messenger.setMessageHandler(name, (message, reply) -> {
            List<?> event = (List<?>) message;
            if (event == null) events.endOfStream();
            else if (event.size() == 1) events.success(event.get(0));
            else events.error((String) event.get(0), (String) event.get(1), event.get(2));
        });
        messenger.send(name, new MethodCall("listen", arguments), null);
    }
}
