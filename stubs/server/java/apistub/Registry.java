// Stand-in of the app's API server: the registry of its methods (by MethodName) and of the operator
// actions (by the <action> of /operator/<action>). Each area class fills it in a static
// register(Registry) that ApiStubServer calls once per server.
package apistub;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Registry {

    /** A registered method: its handler and whether it needs a signed-in member. */
    public static final class Method {
        public final String name;
        public final boolean needsMember;
        public final ApiMethod handler;

        Method(String name, boolean needsMember, ApiMethod handler) {
            this.name = name;
            this.needsMember = needsMember;
            this.handler = handler;
        }
    }

    private final Map<String, Method> methods = new LinkedHashMap<String, Method>();
    private final Map<String, OperatorAction> operators = new LinkedHashMap<String, OperatorAction>();

    /** A method anyone may call; Call.member is the signed-in member when the Token is known, else null. */
    public void open(String name, ApiMethod handler) {
        add(new Method(name, false, handler));
    }

    /**
     * A method that needs a signed-in member: a missing or unknown Token is answered 11 before the
     * handler runs, and so is a UserId/MemberId parameter that is not the Token's member (failure).
     * Call.member is never null inside the handler.
     */
    public void member(String name, ApiMethod handler) {
        add(new Method(name, true, handler));
    }

    /** An operator action, reached by POST /operator/<name>. */
    public void operator(String name, OperatorAction action) {
        if (operators.containsKey(name)) {
            throw new IllegalStateException("operator action registered twice: " + name);
        }
        operators.put(name, action);
    }

    public Method method(String name) {
        return methods.get(name);
    }

    public OperatorAction operatorAction(String name) {
        return operators.get(name);
    }

    public Map<String, Method> methods() {
        return Collections.unmodifiableMap(methods);
    }

    public Map<String, OperatorAction> operators() {
        return Collections.unmodifiableMap(operators);
    }

    private void add(Method m) {
        if (methods.containsKey(m.name)) {
            throw new IllegalStateException("method registered twice: " + m.name);
        }
        methods.put(m.name, m);
    }
}
