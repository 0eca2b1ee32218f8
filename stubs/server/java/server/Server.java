package server;

import com.sun.net.httpserver.HttpServer;

import server.api.AccountApi;
import server.api.AccountSecurityApi;
import server.api.Area;
import server.api.DailyFightApi;
import server.api.FightApi;
import server.api.FriendApi;
import server.api.ChatApi;
import server.api.ImRelayApi;
import server.api.InvitationApi;
import server.api.InviteApi;
import server.api.LookApi;
import server.api.NoticeApi;
import server.api.OnboardingApi;
import server.api.PayApi;
import server.api.ProfileApi;
import server.api.PublicApi;
import server.api.RankingApi;
import server.api.RedbagApi;
import server.api.RoamApi;
import server.api.SuperTruthApi;
import server.api.UploadApi;
import server.api.UserInfoApi;
import server.api.WalletApi;
import server.api.CircleApi;
import server.api.GroupListApi;
import server.api.PartyApi;
import server.api.RoofApi;
import server.http.Router;
import server.oss.ObjectStorage;
import server.store.Store;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: a small working replacement of the API server the app talks to
 * keeping its data in memory. It speaks the app's four request forms (JSON POST,
 * multipart with object-storage keys, url-encoded form, Retrofit query POST), answers in the
 * {code, msg, time, data} envelope, knows accounts by the access-token header (1001 for an
 * unknown one), plays the object storage the app uploads to (ObjectStorage) and the IM relay of
 * the RongCloud stand-in (ImRelayApi). Clients reach it through SlashFront, which collapses the
 * "//home/api/..." paths the app sends.
 *
 * <p>Run: {@code java server.Server <port>} (the app's default host is http://localhost:8080/).
 * In a test: {@code Server s = Server.start(0); s.port(); s.store(); s.stop();} — the store lets
 * the test play staff, SMS phone and payment provider. Its data file is config.json (see
 * server.store.Config).
 *
 * <p>Each area of the API is one class registering its paths (server.api); a new area is added
 * to AREAS.
 */
public final class Server {

    private static final Area[] AREAS = {
            new AccountApi(),
            new ProfileApi(),
            new OnboardingApi(),
            new InviteApi(),
            new UploadApi(),
            new PublicApi(),
            new PayApi(),
            new LookApi(),
            new ImRelayApi(),
            new FriendApi(),
            new UserInfoApi(),
            new RankingApi(),
            new RedbagApi(),
            new ChatApi(),
            new WalletApi(),
            new InvitationApi(),
            new AccountSecurityApi(),
            new RoamApi(),
            new NoticeApi(),
            new FightApi(),
            new DailyFightApi(),
            new SuperTruthApi(),
            new PartyApi(),
            new CircleApi(),
            new RoofApi(),
            new GroupListApi(),
    };

    private final HttpServer http;
    private final ExecutorService pool;
    private final SlashFront front;
    private final Store store;

    private Server(HttpServer http, ExecutorService pool, SlashFront front, Store store) {
        this.http = http;
        this.pool = pool;
        this.front = front;
        this.store = store;
    }

    /** Starts on the port (0 = any free one) of every local address, with a new store. */
    public static Server start(int port) throws IOException {
        return start(port, new Store());
    }

    public static Server start(int port, Store store) throws IOException {
        Router router = new Router(store);
        for (Area area : AREAS) {
            area.register(router);
        }
        router.raw(new ObjectStorage(store));
        // The HTTP server listens on loopback only; clients reach it through the front.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", router);
        // Cached threads: IM long polls hold a thread each while they wait.
        ExecutorService pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        SlashFront front;
        try {
            front = new SlashFront(port, http.getAddress().getPort());
        } catch (IOException e) {
            http.stop(0);
            pool.shutdownNow();
            throw e;
        }
        Server server = new Server(http, pool, front, store);
        Log.info("listening on port " + server.port());
        return server;
    }

    public int port() {
        return front.port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        front.stop();
        http.stop(0);
        pool.shutdownNow();
        Log.info("stopped");
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: server.Server <port>");
            System.exit(2);
        }
        final Server server = start(Integer.parseInt(args[0]));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }
}
