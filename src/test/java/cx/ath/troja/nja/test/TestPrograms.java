package cx.ath.troja.nja.test;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/**
 * Runs the test programs as the README starts them, each in a JVM of its own: TestAll ends
 * with System.exit, and the soft reference tests need a small heap.
 */
public class TestPrograms
{
    private void run(String program) throws Exception
    {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // -Xmx256m is the small heap the soft reference tests need.
        Process process = new ProcessBuilder(java, "-ea", "-Xmx256m", "-cp", System.getProperty("java.class.path"), program)
            .redirectErrorStream(true).start();
        // The output is read before waitFor, so the child cannot block on a full pipe.
        process.getInputStream().transferTo(System.out);
        // The program passes only if it exits with status 0.
        assertEquals(program + " failed", 0, process.waitFor());
    }

    @Test
    public void testAll() throws Exception
    {
        run("cx.ath.troja.nja.test.TestAll");
    }

    @Test
    public void testJDBC() throws Exception
    {
        run("cx.ath.troja.nja.test.TestJDBC");
    }
}
