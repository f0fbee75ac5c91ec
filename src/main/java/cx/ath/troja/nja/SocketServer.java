/*
 * Opens a non-blocking listening channel through chained setters and init, and makes one handler
 * per connection from the handler class's no-argument constructor. Accepted and outgoing channels
 * both pass through newHandler, which hands the handler to the SelectorThread. setAddress and
 * setHandler must come before init and before any handler is made.
 */
package cx.ath.troja.nja;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * A non-blocking server giving each accepted or outgoing connection its own handler of class T.
 */
public class SocketServer<T extends SocketServerEventHandler>
{
    private InetSocketAddress address;
    private Class<T> handlerClass;
    private ServerSocketChannel serverSocket;
    /**
     * Outgoing handlers by remote address; accepted connections are not kept here.
     */
    private final Map<SocketAddress, T> handlers = new HashMap<SocketAddress, T>();

    public SocketServer<T> setAddress(InetSocketAddress address)
    {
        this.address = address;
        return this;
    }

    public SocketServer<T> setHandler(Class<T> handlerClass)
    {
        this.handlerClass = handlerClass;
        return this;
    }

    public SocketServer<T> init() throws IOException
    {
        serverSocket = ServerSocketChannel.open();
        serverSocket.configureBlocking(false);
        serverSocket.bind(address);
        SelectorThread.getInstance().add(this);
        return this;
    }

    public ServerSocketChannel getServerSocket()
    {
        return serverSocket;
    }

    /**
     * Returns the handler of the outgoing connection to address, connecting the first time.
     */
    public synchronized T getHandler(SocketAddress address) throws Exception
    {
        T handler = handlers.get(address);
        if (handler == null) {
            // The connect is only started here, without blocking, and is finished later on the
            // selector thread once the key is connectable.
            handler = newHandler(SocketChannel.open(), address);
            handlers.put(address, handler);
        }
        return handler;
    }

    T newHandler(SocketChannel channel, SocketAddress connectTo) throws Exception
    {
        T handler = handlerClass.getDeclaredConstructor().newInstance();
        channel.configureBlocking(false);
        // Null for accepted channels, which are already connected.
        if (connectTo != null) {
            channel.connect(connectTo);
        }
        handler.channel = channel;
        SelectorThread.getInstance().add(handler);
        return handler;
    }
}
