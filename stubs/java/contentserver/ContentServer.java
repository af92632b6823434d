/*
 * Stand-in for the app's content servers (app.vendor.example over http, app.stampmaker.example
 * over https). It serves the files under stubs/content/ by URL path, packs the part zips from the
 * folders there and the fonts zip from the font the app ships (its assets' Roboto-Regular.ttf). The JVM reaches it through the
 * hosts file stubs/hosts (-Djdk.net.hosts.file) and trusts its certificate through the trust
 * store the build makes (-Djavax.net.ssl.trustStore); its own key comes from
 * -Djavax.net.ssl.keyStore.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SSLContext;

/**
 * A request for a file under the content folder gets that file. A request for X.zip where the
 * folder X/ exists gets a zip of that folder's contents, packed on the fly. The fonts zip holds
 * the machine's font under each name the app asks for. Every answer carries its Content-Length,
 * and a zip packs the same way each time, because the app compares the length of one request
 * with the bytes of another.
 */
public class ContentServer {
    private static final File CONTENT = new File("stubs/content");
    private static final String FONTS_ZIP = "/data/pocketfriends_au/pocketfriends_au/fonts/fonts.zip";
    private static final File FONT = new File("src/main/assets/fonts/Roboto-Regular.ttf");
    private static final String[] FONT_NAMES = {
            "rounded-x-mplus-1m-bold.ttf", "PixelMplus10-Regular.ttf", "ibaraji.ttf", "kirieji.ttf",
            "07yasashisa_cothic.ttf", "yomogifont.otf", "font_1_kokugl_1.00_rls.ttf",
            "font_1_kokumr_1.00_rls.ttf", "Cherrybomb.ttf", "logo_type_gothic.otf", "hanazome.ttf",
            "g_comickoin_freeH.ttf", "KodomoRounded.otf", "Pigmo-00.otf", "onryou.TTF", "hakidame.TTF"};

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;

    /**
     * Starts both servers. Calling it again does nothing; if the ports are taken, an instance
     * started elsewhere in this JVM (another class loader) or another process is taken to be
     * serving already.
     */
    public static synchronized void start() throws IOException, NoSuchAlgorithmException {
        if (http != null) {
            return;
        }
        HttpServer plain;
        try {
            plain = HttpServer.create(new InetSocketAddress(80), 0);
        } catch (BindException e) {
            return;
        }
        HttpsServer secure = HttpsServer.create(new InetSocketAddress(443), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        // A pool, not the dispatcher thread: the app opens each download twice and reads only the
        // second, so a handler can block on the first until that connection goes away.
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "content-server");
                t.setDaemon(true);
                return t;
            }
        });
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        };
        for (HttpServer server : new HttpServer[]{plain, secure}) {
            server.createContext("/", handler);
            server.setExecutor(executor);
            server.start();
        }
        http = plain;
        https = secure;
    }

    public static synchronized void stop() {
        if (http == null) {
            return;
        }
        // Interrupting the handlers first closes any connection still being written to, which
        // would otherwise hold up the https server's stop.
        executor.shutdownNow();
        http.stop(0);
        https.stop(0);
        http = null;
        https = null;
        executor = null;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        try {
            byte[] body = content(exchange.getRequestURI().getPath());
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] content(String path) throws IOException {
        if (path.equals(FONTS_ZIP)) {
            return fontsZip();
        }
        File file = new File(CONTENT, path);
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        if (path.endsWith(".zip")) {
            File folder = new File(CONTENT, path.substring(0, path.length() - ".zip".length()));
            if (folder.isDirectory()) {
                return folderZip(folder);
            }
        }
        return null;
    }

    /**
     * Entries are the folder's files by path relative to it, in name order.
     */
    private static byte[] folderZip(File folder) throws IOException {
        List<String> names = new ArrayList<String>();
        listFiles(folder, "", names);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                File file = new File(folder, name);
                put(zip, name, file.lastModified(), Files.readAllBytes(file.toPath()));
            }
        }
        return bytes.toByteArray();
    }

    private static void listFiles(File folder, String prefix, List<String> names) {
        String[] children = folder.list();
        Arrays.sort(children);
        for (String child : children) {
            File file = new File(folder, child);
            if (file.isDirectory()) {
                listFiles(file, prefix + child + "/", names);
            } else if (file.isFile()) {
                names.add(prefix + child);
            }
        }
    }

    private static byte[] fontsZip() throws IOException {
        byte[] font = Files.readAllBytes(FONT.toPath());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : FONT_NAMES) {
                put(zip, "fonts/" + name, FONT.lastModified(), font);
            }
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, long time, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(time);
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }
}
