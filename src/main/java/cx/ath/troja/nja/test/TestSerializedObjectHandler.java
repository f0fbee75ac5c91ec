/*
 * Round-trips random object graphs through SerializedObjectHandler without a socket.
 * TestOutChannel collects the bytes that send produces, and doWrite feeds them in random chunks to
 * TestChannel's handleRead. TestChannel rebuilds each object and passes it to handleObject, which
 * adds it to the shared received set. testRandom sends ten batches of ten objects and checks that
 * every object of a batch is found in received, comparing by packed bytes.
 */
package cx.ath.troja.nja.test;

import cx.ath.troja.nja.Cerealizer;
import cx.ath.troja.nja.Identifier;
import cx.ath.troja.nja.SerializedObjectHandler;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TestSerializedObjectHandler extends TestAll {

    /**
     * Receiving side; each decoded object goes into the outer class's received set.
     */
    public static class TestChannel extends SerializedObjectHandler {

        public void handleClose() {
        }

        public void handleObject(Object command) {
            deliver(command);
        }
    }

    public static class TestOutChannel extends SerializedObjectHandler {

        public TestChannel testChannel;
        public ByteArrayOutputStream byteBuffer;

        public TestOutChannel(TestChannel t) {
            testChannel = t;
            byteBuffer = new ByteArrayOutputStream();
        }

        public void handleObject(Object c) {
        }

        public void handleClose() {
        }

        /**
         * Collects outgoing bytes in byteBuffer instead of sending them, until doWrite passes them
         * on.
         */
        public void write(byte[] bytes) {
            try {
                byteBuffer.write(bytes);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * byteBuffer is not reset here, so each call sends everything written since the channel
         * was constructed.
         */
        public void doWrite() {
            byte[] bytes = byteBuffer.toByteArray();

            for (int pos = 0; pos < bytes.length;) {
                // Chunks run from 1 to 9999 bytes and are cut at the end of the data, so objects
                // get split across reads. The max with 1 keeps a zero draw from stalling the loop.
                // Example: 15000 bytes with draws of 12000 and then 7000 give chunks of 12000 and
                // 3000.
                int chunksize = Math.min(bytes.length - pos, Math.max(1, (int) (Math.random() * 10000)));
                byte[] part = new byte[chunksize];

                System.arraycopy(bytes, pos, part, 0, part.length);

                testChannel.handleRead(part);

                pos += part.length;
            }
        }
    }

    public static class TestObject implements Serializable {

        public byte[] data;
        public int x;
        public TestObject tc;
        public String s;
        public ArrayList<TestObject> l;
        public Identifier id;

        /**
         * A top-level object gets a random id, 100 small children, a random string, up to 16383
         * random bytes and one more child, so each one packs to a different and sizable byte
         * stream.
         */
        public TestObject() {
            id = Identifier.random();
            l = new ArrayList<TestObject>();
            for (int i = 0; i < 100; i++) {
                l.add(new TestObject((int) (Math.random() * 20)));
            }
            s = "" + Math.random();
            data = new byte[(int) (Math.random() * 4096d * 4d)];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (Math.random() * 256);
            }
            x = (int) (Math.random() * 100000);
            tc = new TestObject((int) (Math.random() * 20));
        }

        public String toString() {
            return "" + id;
        }

        /**
         * A child gets only x and up to 4095 random bytes; its id, s and l stay null.
         */
        public TestObject(int j) {
            x = j;
            data = new byte[(int) (Math.random() * 4096d)];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (Math.random() * 256);
            }
            tc = null;
        }

        /**
         * Needs id, which only the no-argument constructor sets, so only top-level objects may be
         * hashed. The test relies on a received copy's id hashing the same as the original's.
         */
        public int hashCode() {
            return id.hashCode();
        }

        /**
         * Two objects are equal only if Cerealizer.pack gives identical bytes for both, so a
         * deserialized copy equals its original. A mismatch is printed before returning false.
         */
        public boolean equals(Object o) {
            if (Arrays.equals(Cerealizer.pack(this), Cerealizer.pack(o))) {
                return true;
            } else {
                System.out.println("" + this + " is not equal to " + o);
                return false;
            }
        }
    }
    /**
     * Shared by all TestChannel instances and cleared after each batch's check.
     */
    private static Set<Object> received = new HashSet<Object>();

    protected static void deliver(Object command) {
        received.add(command);
    }

    public static void testRandom() {
        TestChannel t = new TestChannel();
        TestOutChannel to = new TestOutChannel(t);

        System.out.print("Testing CommandChannel object reading");

        for (int i = 0; i < 10; i++) {
            Set<TestObject> tc = new HashSet<TestObject>();

            for (int j = 0; j < 10; j++) {
                TestObject testCommand = new TestObject();
                tc.add(testCommand);
                to.send(testCommand);

                System.out.print(".");
            }

            // Only at this point do the sent bytes reach the receiver; until then received holds
            // nothing from this batch.
            to.doWrite();

            for (TestObject testCommand : tc) {
                if (!received.contains(testCommand)) {
                    throw new RuntimeException("failed to receive " + testCommand + "! only received " + received);
                }
            }

            received.clear();
        }

        System.out.println("done!");
    }

    public static void main(String[] arguments) throws Exception {
        testRandom();
    }
}
