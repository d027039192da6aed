// Starts and stops the replacement server (stubserver.Main) as a process of its own, for tests
// and the start command. Makes its TLS key (a certificate for every host name in stubs/hosts) and
// the trust store the app's JVM reads, with keytool, when they are missing or older than the hosts file.
package stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ServerProcess {
    static final String PASSWORD = "changeit";
    private static Process process;
    private static boolean hooked;

    private ServerProcess() {
    }

    /**
     * Makes the key and trust stores before the tests run (the build calls this): a test JVM
     * reads its trust store once, at its first TLS connection, which may come before start().
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        File hosts = new File(System.getProperty("jdk.net.hosts.file", "stubs/hosts")).getAbsoluteFile();
        File trust = new File(System.getProperty("javax.net.ssl.trustStore", "target/stub-trust.jks")).getAbsoluteFile();
        makeKeys(hosts, new File(trust.getParentFile(), "stub-server.jks"), trust);
    }

    /**
     * Starts the server unless one listens already, and waits until it listens. The folders come
     * from the JVM's settings: stubs/ holds the hosts file (jdk.net.hosts.file), and the key
     * store goes next to the trust store (javax.net.ssl.trustStore). Returns the server's
     * process, or null when a server this class did not start listens already.
     */
    public static synchronized Process start() throws IOException, InterruptedException {
        if (process != null && process.isAlive() || listening(Main.HTTPS)) {
            return process;
        }
        File hosts = new File(System.getProperty("jdk.net.hosts.file", "stubs/hosts")).getAbsoluteFile();
        File trust = new File(System.getProperty("javax.net.ssl.trustStore", "target/stub-trust.jks")).getAbsoluteFile();
        File keys = new File(trust.getParentFile(), "stub-server.jks");
        File log = new File(trust.getParentFile(), "stub-server.log");
        makeKeys(hosts, keys, trust);
        String cp = location(Main.class) + File.pathSeparator + location(Gson.class);
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
                Main.class.getName(), hosts.getParent(), keys.getPath());
        pb.redirectErrorStream(true);
        pb.redirectOutput(ProcessBuilder.Redirect.appendTo(log));
        process = pb.start();
        if (!hooked) {
            hooked = true;
            Runtime.getRuntime().addShutdownHook(new Thread(ServerProcess::stop));
        }
        long end = System.currentTimeMillis() + 30000;
        while (!(listening(Main.HTTPS) && listening(Main.HTTP) && listening(Main.PROXY))) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                stop();
                throw new IOException("stub server did not start, see " + log);
            }
            Thread.sleep(50);
        }
        return process;
    }

    /** Stops the server this class started. */
    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            process = null;
        }
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The class folder or jar a class comes from (its resource URL: tests load classes in sandboxes). */
    private static String location(Class<?> c) throws IOException {
        String resource = c.getName().replace('.', '/') + ".class";
        String url = c.getClassLoader().getResource(resource).toString();
        try {
            if (url.startsWith("jar:")) {
                return new File(new URI(url.substring(4, url.indexOf("!/")))).getPath();
            }
            return new File(new URI(url.substring(0, url.length() - resource.length()))).getPath();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static void makeKeys(File hosts, File keys, File trust) throws IOException, InterruptedException {
        if (keys.exists() && trust.exists() && keys.lastModified() >= hosts.lastModified()) {
            return;
        }
        Set<String> names = new LinkedHashSet<>();
        for (String line : Files.readAllLines(hosts.toPath(), StandardCharsets.UTF_8)) {
            String[] words = line.replaceFirst("#.*", "").trim().split("\\s+");
            for (int i = 1; i < words.length; i++) {
                if (!words[i].matches("[0-9.]+")) {
                    names.add("dns:" + words[i]);
                }
            }
        }
        names.add("ip:127.0.0.1");
        keys.getParentFile().mkdirs();
        File cert = new File(keys.getParentFile(), "stub-server.cer");
        keys.delete();
        trust.delete();
        keytool("-genkeypair", "-keystore", keys.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD,
                "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub server", "-ext", "SAN=" + String.join(",", names));
        keytool("-exportcert", "-keystore", keys.getPath(), "-storepass", PASSWORD, "-alias", "stub",
                "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-keystore", trust.getPath(), "-storepass", PASSWORD,
                "-alias", "stub", "-file", cert.getPath());
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + "/bin/keytool");
        for (String a : args) {
            cmd.add(a);
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(Main.readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }
}
