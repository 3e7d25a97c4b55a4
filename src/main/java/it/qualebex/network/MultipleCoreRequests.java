package it.qualebex.network;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Runs several controller calls at once and reports when all of them have answered.
 */
public class MultipleCoreRequests {

    private final CtrlRequest<?>[] requests;
    private MultipleCoreRequestsResponse response;
    private int pending;
    private boolean success;

    public MultipleCoreRequests(CtrlRequest<?>... requests) {
        this.requests = requests;
    }

    /**
     * Starts every call; response hears once, after the last one answered, whether all succeeded.
     */
    public void start(MultipleCoreRequestsResponse response) {
        this.response = response;
        this.pending = requests.length;
        this.success = true;
        if (pending == 0) {
            response.onAllFinished(true);
            return;
        }
        for (CtrlRequest<?> request : requests) {
            request.start(this);
        }
    }

    private void finished(boolean ok) {
        success &= ok;
        if (--pending == 0) response.onAllFinished(success);
    }

    /**
     * Hears once that all the calls of a MultipleCoreRequests have answered.
     */
    public interface MultipleCoreRequestsResponse {

        void onAllFinished(boolean success);
    }

    /**
     * One controller call, named by its method: the method is called with the given arguments and
     * a ParsedResponse as its last argument, and keeps the result it receives (null after an
     * error).
     */
    public static class CtrlRequest<T> {

        private final Object ctrl;
        private final String methodName;
        private final Object[] args;
        private T result;

        public CtrlRequest(Object ctrl, String methodName, Object... args) {
            this.ctrl = ctrl;
            this.methodName = methodName;
            this.args = args;
        }

        public T getResult() {
            return result;
        }

        private void start(final MultipleCoreRequests group) {
            result = null;
            Object[] callArgs = Arrays.copyOf(args, args.length + 1);
            callArgs[args.length] = new CoreController.ParsedResponse<T>() {
                @Override
                public void onSuccess(T parsedObject) {
                    result = parsedObject;
                    group.finished(true);
                }

                @Override
                public void onError(String message) {
                    group.finished(false);
                }
            };
            try {
                findMethod().invoke(ctrl, callArgs);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException(ctrl.getClass().getName() + "." + methodName + " failed", e);
            }
        }

        /**
         * The public method of that name whose parameters take the arguments followed by a
         * ParsedResponse.
         */
        private Method findMethod() {
            // getMethods() has no fixed order: of the overloads that take the arguments, the one
            // whose parameter types match the most non-null arguments is taken, whatever the order
            Method best = null;
            int bestScore = -1;
            for (Method method : ctrl.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (!method.getName().equals(methodName) || types.length != args.length + 1
                        || !types[args.length].isAssignableFrom(CoreController.ParsedResponse.class)) continue;
                int score = 0;
                for (int i = 0; i < args.length && score >= 0; i++) {
                    Class<?> type = types[i].isPrimitive() ? MethodType.methodType(types[i]).wrap().returnType() : types[i];
                    if (args[i] == null)
                        score = types[i].isPrimitive() ? -1 : score;
                    else
                        score = type.isInstance(args[i]) ? score + 1 : -1;
                }
                if (score > bestScore || (score == bestScore && best != null && method.toString().compareTo(best.toString()) < 0)) {
                    best = method;
                    bestScore = score;
                }
            }
            if (best != null) return best;
            throw new IllegalArgumentException(ctrl.getClass().getName() + " has no method " + methodName + " for " + args.length + " arguments and a ParsedResponse");
        }
    }
}
