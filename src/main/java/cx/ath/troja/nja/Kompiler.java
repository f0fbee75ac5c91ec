/*
 * Compiles a source string with the JDK's system compiler, keeping every class file it writes in
 * memory, then hands all of them to a new DynamicClassLoader and loads the class the source names.
 * compile is synchronized, so calls use the shared compiler and file manager one at a time. Each
 * call makes a new loader, so compiling the same name twice gives two distinct classes.
 */
package cx.ath.troja.nja;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Compiles Java source in memory with the JDK's compiler, against
 * the class path of the running program, and loads the result.
 */
public class Kompiler
{
    private static final Kompiler instance = new Kompiler();

    /**
     * Takes the word after the first class or interface keyword: in public class Foo extends Bar
     * that is Foo, so the public class must be the first type named.
     */
    private static final Pattern NAME = Pattern.compile("\\b(?:class|interface)\\s+(\\w+)");

    /**
     * Null on a runtime without the compiler, and then the next initialiser fails.
     */
    private JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();

    private StandardJavaFileManager files = compiler.getStandardFileManager(null, null, null);

    public static Kompiler getInstance()
    {
        return instance;
    }

    /**
     * Compiles one compilation unit in the default package and returns its
     * public class, loaded through a new DynamicClassLoader.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> Class<T> compile(final String source)
    {
        Matcher matcher = NAME.matcher(source);
        if (!matcher.find()) {
            throw new RuntimeException("No class found in " + source);
        }
        String name = matcher.group(1);
        final Map<String, ByteArrayOutputStream> output = new HashMap<String, ByteArrayOutputStream>();
        JavaFileManager manager = new ForwardingJavaFileManager<JavaFileManager>(files) {
            // Called once per class file the compiler writes, including nested and anonymous ones
            // such as Foo$1, so output can hold several entries.
            public JavaFileObject getJavaFileForOutput(Location location, final String className,
                                                       JavaFileObject.Kind kind, FileObject sibling)
            {
                return new SimpleJavaFileObject(URI.create("mem:///" + className.replace('.', '/') + kind.extension), kind) {
                    public OutputStream openOutputStream()
                    {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        output.put(className, bytes);
                        return bytes;
                    }
                };
            }
        };
        // The file name must match the public class name, or javac rejects the source.
        JavaFileObject file = new SimpleJavaFileObject(URI.create("string:///" + name + ".java"), JavaFileObject.Kind.SOURCE) {
            public CharSequence getCharContent(boolean ignoreEncodingErrors)
            {
                return source;
            }
        };
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
        // Compiles against the running program's class path so the source can use its classes.
        if (!compiler.getTask(null, manager, diagnostics, Arrays.asList("-classpath", System.getProperty("java.class.path")),
                              null, Arrays.asList(file)).call()) {
            throw new RuntimeException(diagnostics.getDiagnostics().toString());
        }
        // The parent is Kompiler's own loader, so names not compiled here resolve there.
        DynamicClassLoader loader = new DynamicClassLoader(getClass().getClassLoader());
        for (Map.Entry<String, ByteArrayOutputStream> entry : output.entrySet()) {
            loader.addClass(entry.getKey(), entry.getValue().toByteArray());
        }
        try {
            return (Class<T>) loader.loadClass(name);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
