// Stand-in for the Flutter engine's MethodChannel (Flutter's embedding is not served): calls a
// method on the other end of the messenger and delivers its reply, or hands calls from the other
// end to the handler set here. A reply travels as a list: [result] for success, [code, message,
// details] for an error, null for not implemented.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.List;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments), reply -> {
            if (callback != null) deliver((List<?>) reply, callback);
        });
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) ->
                handler.onMethodCall((MethodCall) message, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(Arrays.asList(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(Arrays.asList(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                }));
    }

    static void deliver(List<?> reply, Result callback) {
        if (reply == null) callback.notImplemented();
        else if (reply.size() == 1) callback.success(reply.get(0));
        else callback.error((String) reply.get(0), (String) reply.get(1), reply.get(2));
    }
}
