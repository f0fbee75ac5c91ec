package cx.ath.troja.nja;

import java.nio.ByteBuffer;

/**
 * Sends and receives objects, each framed by its length, over a connection.
 */
public abstract class SerializedObjectHandler extends SocketServerEventHandler
{
    /** The length header or the object being read, and how much of it has arrived. */
    private byte[] frame = new byte[4];
    private int position;
    private boolean body;

    public void send(Object o)
    {
        byte[] bytes = Cerealizer.pack(o);
        // A 4-byte big-endian length, the ByteBuffer default, precedes the packed bytes.
        write(ByteBuffer.allocate(4 + bytes.length).putInt(bytes.length).put(bytes).array());
    }

    /**
     * A single read may end in the middle of a frame or hold several frames. Each complete frame
     * flips between header and body. For example, header bytes 0,0,0,10 make the next 10 bytes one
     * object.
     */
    public void handleRead(byte[] bytes)
    {
        for (int i = 0; i < bytes.length;) {
            int n = Math.min(bytes.length - i, frame.length - position);
            System.arraycopy(bytes, i, frame, position, n);
            i += n;
            position += n;
            if (position == frame.length) {
                if (body) {
                    handleObject(Cerealizer.unpack(frame));
                    frame = new byte[4];
                } else {
                    frame = new byte[ByteBuffer.wrap(frame).getInt()];
                }
                body = !body;
                position = 0;
            }
        }
    }

    public abstract void handleObject(Object o);
}
