// Stand-in of the app's API server: a step staff take on the real service (assign a worker, finish
// an order, ...), reached by POST /operator/<action> or ApiStubServer.operator(action, args).
package apistub;

import java.util.Map;

public interface OperatorAction {

    /**
     * Runs the step with the posted form fields as args, while the server holds the Store's lock.
     * The result is sent back as JSON; an IllegalArgumentException or IllegalStateException is
     * answered 400 with its message.
     */
    Object run(ApiStubServer server, Map<String, String> args) throws Exception;
}
