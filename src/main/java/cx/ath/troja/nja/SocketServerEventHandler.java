/*
 * Buffers outgoing bytes for one non-blocking channel and acts on selector readiness: it finishes
 * a connect, passes each read to handleRead, and writes queued buffers. Any thread may call write,
 * which has the SelectorThread call register to recompute interest; all other work runs on that
 * thread. An IOException, end of stream included, closes the channel and calls handleClose.
 */
package cx.ath.troja.nja;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Handles one connection; its I/O is done by the SelectorThread.
 */
public abstract class SocketServerEventHandler
{
    SocketChannel channel;
    private SelectionKey key;
    /**
     * Locked on itself because write fills it on caller threads while handle drains it on the
     * selector thread.
     */
    private final LinkedList<ByteBuffer> outgoing = new LinkedList<ByteBuffer>();

    /**
     * Queues bytes to send on this connection, in order. Callable from any thread.
     */
    public void write(byte[] bytes)
    {
        synchronized (outgoing) {
            outgoing.add(ByteBuffer.wrap(bytes));
        }
        SelectorThread.getInstance().add(this);
    }

    public abstract void handleRead(byte[] bytes);

    public abstract void handleClose();

    void register(Selector selector) throws IOException
    {
        // Registers once with no interest; later calls only refresh the interest set.
        if (key == null) {
            key = channel.register(selector, 0, this);
        }
        update();
    }

    private void update()
    {
        synchronized (outgoing) {
            if (key.isValid()) {
                // Until connected only connect readiness is wanted; after that always read, plus
                // write while bytes are queued.
                key.interestOps(!channel.isConnected() ? SelectionKey.OP_CONNECT
                        : outgoing.isEmpty() ? SelectionKey.OP_READ : SelectionKey.OP_READ | SelectionKey.OP_WRITE);
            }
        }
    }

    void handle(ByteBuffer buffer) throws IOException
    {
        try {
            if (key.isConnectable()) {
                channel.finishConnect();
            }
            if (key.isReadable()) {
                buffer.clear();
                int n = channel.read(buffer);
                if (n < 0) {
                    throw new EOFException();
                }
                // Only the n bytes just read are copied out, because the buffer is shared.
                handleRead(Arrays.copyOf(buffer.array(), n));
            }
            if (key.isWritable()) {
                synchronized (outgoing) {
                    while (!outgoing.isEmpty()) {
                        channel.write(outgoing.getFirst());
                        // A partial write leaves the rest at the head of the queue for the next
                        // writable event.
                        if (outgoing.getFirst().hasRemaining()) {
                            break;
                        }
                        outgoing.removeFirst();
                    }
                }
            }
            update();
        } catch (IOException e) {
            channel.close();
            handleClose();
        }
    }
}
