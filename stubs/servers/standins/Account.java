/* Stand-in: to be written. */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class Account implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandIns.send(exchange, 404, "");
    }
}
