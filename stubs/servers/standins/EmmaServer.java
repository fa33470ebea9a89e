/* Stand-in: to be written. */
package standins;

import com.sun.net.httpserver.HttpServer;

final class EmmaServer implements StandIns.Routes {

    @Override
    public void register(HttpServer server) {
    }
}
