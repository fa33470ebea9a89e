/*
 * Stand-in for the backend behind common.tools.Constants: the app wall and mailbox under
 * MobiMSL/, the account sign-in and its data under apps/AppServices/ibplus/.
 */
package standins;

import com.sun.net.httpserver.HttpServer;

final class SpringBackend implements StandIns.Routes {

    @Override
    public void register(HttpServer server) {
        server.createContext("/MobiMSL/spring/", new AppWall());
        server.createContext("/MobiMSL/mbox/", new Mailbox());
        server.createContext("/apps/AppServices/ibplus/", new Account());
    }
}
