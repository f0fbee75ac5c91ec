/*
 * Sends random bytes through a SocketServer and checks that they arrive intact. main starts a
 * server on port 10000 and takes the TestHandler registered for the server socket's local address.
 * It writes the inherited count of random blocks through that handler, recording each one in
 * writeBuffer. It then waits on the selector thread's time keeper and compares everything read
 * with everything written.
 */
package cx.ath.troja.nja.test;

import cx.ath.troja.nja.Checksum;
import cx.ath.troja.nja.SelectorThread;
import cx.ath.troja.nja.SocketServer;
import cx.ath.troja.nja.SocketServerEventHandler;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

public class TestSocketServer extends TestAll {

    public static class TestHandler extends SocketServerEventHandler {

        /**
         * Static, so bytes read by any TestHandler instance land in one buffer, which
         * verifyBuffers compares with this instance's writes.
         */
        private static ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();
        private ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();

        public void sendRandom() {
            try {
                // Block length runs from 0 to 4095 bytes; an empty block adds nothing to either
                // buffer.
                byte[] bytes = new byte[(int) (Math.random() * 4096d)];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) (Math.random() * 256);
                }
                // Recorded before the send, so writeBuffer holds exactly what was handed to write,
                // in order.
                writeBuffer.write(bytes);

                this.write(bytes);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public void handleClose() {
        }


        @Override
        public void handleRead(byte[] bytes) {
            try {
                readBuffer.write(bytes);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public void verifyBuffers() {
            // Digests of both sides are printed before the byte-wise comparison, so a mismatch
            // also shows in the output.
            System.out.println("Written bytes digest  : " + Checksum.hex(writeBuffer.toByteArray()));
            System.out.println("Read bytes digest     : " + Checksum.hex(readBuffer.toByteArray()));

            if (!Arrays.equals(readBuffer.toByteArray(), writeBuffer.toByteArray())) {
                throw new RuntimeException("BAD RECEPTION - sent and received bytes are NOT EQUAL");
            }
        }
    }

    public static void main(String[] arguments) throws Exception {
        SocketServer<TestHandler> server = new SocketServer<TestHandler>().setAddress(new InetSocketAddress("0.0.0.0", 10000)).setHandler(TestHandler.class).init();

        TestHandler handler = server.getHandler(server.getServerSocket().socket().getLocalSocketAddress());

        System.out.print("Sending random bytes");
        for (int i = 0; i < count; i++) {
            System.out.print(".");
            handler.sendRandom();
        }
        System.out.println("done! Waiting for them to arrive in the other end...");
        // Polls every 100 ms until the time keeper's afterTimestamp lies at least 500,000,000 ns,
        // which is half a second, behind System.nanoTime.
        while (System.nanoTime() - SelectorThread.getInstance().getTimeKeeper().afterTimestamp() < 500000000) {
            Thread.sleep(100);
        }

        handler.verifyBuffers();
    }
}
