// Stand-in of the app's API server: one method of /MobileAPI/CallMethod, registered by name in a
// Registry by the area classes (AccountMethods, HomeMethods, AddressMethods, ...).
package apistub;

public interface ApiMethod {

    /**
     * Answers one call. Runs while the server holds the Store's lock, so a handler may read and
     * change the Store in several steps. An exception becomes a failure reply with its message.
     */
    Reply call(Call c) throws Exception;
}
