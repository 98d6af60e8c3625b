// Stand-in for the MongoDB server the application uses: mongo-java-server on 127.0.0.1, its data in one
// H2 file, so that it outlives a restart. Started by start.sh: java standin.MongoStandIn [port] [file].
package standin;

import java.io.File;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.h2.H2Backend;

public class MongoStandIn {

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 27117;
        File file = new File(args.length > 1 ? args[1] : "data/mongo.mv").getAbsoluteFile();
        file.getParentFile().mkdirs();

        final MongoServer server = new MongoServer(new H2Backend(file.getPath()));
        server.bind("127.0.0.1", port);
        System.out.println("MongoDB stand-in on 127.0.0.1:" + port + ", data in " + file);

        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                // also closes the backend, which writes the file
                server.shutdownNow();
            }
        });
        Thread.currentThread().join();
    }
}
