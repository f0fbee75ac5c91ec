/*
 * Runs a single daemon thread, created lazily, that owns one Selector and serves every
 * SocketServer and SocketServerEventHandler passed to add. Other threads never touch the selector:
 * add queues the object and wakes select, and the loop registers queued objects before the next
 * select. A ready server key accepts a connection and gets a handler for it, while any other key
 * has its handler work with a shared buffer.
 */
package cx.ath.troja.nja;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The one daemon thread that does the I/O of every SocketServer and connection.
 */
public class SelectorThread extends Thread
{
    private static SelectorThread instance;
    private final Selector selector;
    private final Queue<Object> pending = new ConcurrentLinkedQueue<Object>();
    private final TimeKeeper timeKeeper = new TimeKeeper();

    private SelectorThread() throws IOException
    {
        super("SelectorThread");
        selector = Selector.open();
        setDaemon(true);
    }

    /**
     * Synchronized so that concurrent first calls create and start only one thread; failing to
     * open the selector surfaces as RuntimeException.
     */
    public static synchronized SelectorThread getInstance()
    {
        if (instance == null) {
            try {
                instance = new SelectorThread();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            instance.start();
        }
        return instance;
    }

    public TimeKeeper getTimeKeeper()
    {
        return timeKeeper;
    }

    /**
     * Has this thread register, or update the interest of, a SocketServer or handler.
     */
    void add(Object o)
    {
        pending.add(o);
        // Wakes a blocked select so the queued object is registered without waiting for other
        // traffic.
        selector.wakeup();
    }

    public void run()
    {
        // One buffer serves every read, since all reads happen on this thread; a single read takes
        // at most 65536 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(65536);
        while (true) {
            try {
                for (Object o; (o = pending.poll()) != null;) {
                    if (o instanceof SocketServer) {
                        ((SocketServer<?>) o).getServerSocket().register(selector, SelectionKey.OP_ACCEPT, o);
                    } else {
                        ((SocketServerEventHandler) o).register(selector);
                    }
                }
                selector.select();
                for (SelectionKey key : selector.selectedKeys()) {
                    if (key.attachment() instanceof SocketServer) {
                        SocketServer<?> server = (SocketServer<?>) key.attachment();
                        server.newHandler(server.getServerSocket().accept(), null);
                    } else {
                        ((SocketServerEventHandler) key.attachment()).handle(buffer);
                    }
                }
                // The selector does not empty this set itself, so without this the same keys would
                // be handled again after the next select.
                selector.selectedKeys().clear();
                timeKeeper.after = System.nanoTime();
            } catch (Exception e) {
                // Any exception is printed and the loop goes on to the next round.
                e.printStackTrace();
            }
        }
    }
}
