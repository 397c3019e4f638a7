// Stand-in for the Flutter engine's MethodCall (Flutter's embedding is not served): a method name
// and its arguments, which are a map from name to value when the call has named arguments.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument, or null when it is absent or the arguments are no map. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Flutter throws for non-map arguments instead.
        return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
    }
}
