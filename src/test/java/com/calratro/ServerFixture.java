/*
 * Starts the back end once per JVM and gives tests its base URL, plus helpers for JDBC connections
 * and HTTP GETs against it. The first start() compiles the example app into a jar in
 * target/test-apps and picks a free port. It then points INBridge.infoServer at the port, the app
 * folder and target/test-data, and starts CalratroServices. The stored base URL records that this
 * has happened, so later calls return it at once. get() and login() call start() themselves, so
 * they work even when a test class never called it. Tests call start() before connection(), which
 * uses the JDBC settings held by the same infoServer.
 */
package com.calratro;

import com.calratro.bridge.INBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

/**
 * Starts the back end once for all the tests, as the README does, with the example app jar built
 * from examples/demoapp in its app folder, on a free port and the README's MariaDB.
 */
public final class ServerFixture {

    /**
     * Null until the first start() completes; if setup throws, it stays null and the next call
     * runs the whole setup again.
     */
    private static String baseUrl;

    private ServerFixture() {
    }

    /**
     * Synchronized so that two test classes calling at the same moment cannot both build the jar
     * and start the server.
     */
    public static synchronized String start() throws Exception {
        if (baseUrl == null) {
            File apps = new File("target/test-apps");
            apps.mkdirs();
            buildDemoJar(new File(apps, "demoapp.jar"));
            int port;
            // Port 0 makes the OS choose a free port; the socket is only used to learn that number
            // and is closed before the server binds it.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            // All three settings must be in place before infoServer is handed to
            // CalratroServices.start.
            INBridge.infoServer.setHttpPort(port);
            INBridge.infoServer.setCalratroAppPath(apps.getPath());
            INBridge.infoServer.setDataStoragePath("target/test-data");
            CalratroServices.start(INBridge.infoServer);
            baseUrl = "http://localhost:" + port;
        }
        return baseUrl;
    }

    public static Connection connection() throws SQLException {
        return DriverManager.getConnection(INBridge.infoServer.getJdbcUrl(), INBridge.infoServer.getJdbcUser(), INBridge.infoServer.getJdbcPassword());
    }

    /**
     * The body of a GET on the running server.
     */
    public static String get(String pathAndQuery) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(start() + pathAndQuery).openConnection();
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static String login(String calratroid, String user, String password, String app) throws Exception {
        // Each parameter is URL-encoded so quotes, spaces or ampersands in a tenant, user or
        // password cannot split the query; the body returned is used by callers as the session id.
        return get("/login?calratroid=" + enc(calratroid) + "&user=" + enc(user) + "&password=" + enc(password) + "&app=" + enc(app));
    }

    public static String enc(String text) {
        // Form encoding, so a space becomes "+" and a quote becomes "%27".
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    public static String b64(String text) {
        // Base64 output may hold '+', '/' and '=', which a query string would misread, so it is
        // URL-encoded afterwards: "a" gives "YQ==" and then "YQ%3D%3D".
        return enc(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * What the README's commands do: compile examples/demoapp/src and pack it with inf/.
     */
    private static void buildDemoJar(File jar) throws IOException {
        Path classes = Path.of("target/demoapp-classes");
        Files.createDirectories(classes);
        // Surefire's test class path when run under Maven, otherwise the JVM's, so the demo
        // sources compile against the back end's classes.
        List<String> args = new ArrayList<>(List.of("-d", classes.toString(), "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))));
        try (Stream<Path> sources = Files.walk(Path.of("examples/demoapp/src"))) {
            args.addAll(sources.filter(p -> p.toString().endsWith(".java")).map(Path::toString).collect(Collectors.toList()));
        }
        // Null streams make the compiler use the standard ones; any non-zero result means a
        // compile error and stops setup.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
            throw new IOException("examples/demoapp does not compile");
        }
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // Every compiled class goes in, but from the example folder only files under inf/ are
            // packed, so the sources stay out of the jar.
            for (Path root : List.of(classes, Path.of("examples/demoapp"))) {
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                        // Entry names are relative to their root and use forward slashes as zip
                        // names need, so com\demoapp\DemoApp.class on Windows becomes
                        // com/demoapp/DemoApp.class.
                        String name = root.relativize(file).toString().replace(File.separatorChar, '/');
                        // The reference comparison works because the loop iterates over the same
                        // Path object that was stored in classes.
                        if (root == classes || name.startsWith("inf/")) {
                            out.putNextEntry(new ZipEntry(name));
                            out.write(Files.readAllBytes(file));
                            out.closeEntry();
                        }
                    }
                }
            }
        }
    }
}
