/*
 * Stand-in for the monitoring agent, a host program that can't be had here. Run it as
 * "java stubs/Agent.java [port]": it listens on 127.0.0.1, takes the daemon's connection (and a new
 * one after a reconnect), prints every frame it gets as its id's name and payload, and sends a frame
 * for each line of its standard input: "list", "config FILE" or "exit".
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public class Agent {

    static final Map<Integer, String> NAMES = Map.of(0x11111111, "ID_PORT_CLIENT", 0x11111112, "JMX_CONFIG_DEF",
            0x11111113, "JMX_BEAN_VALUES", 0x11111114, "JMX_LIST_BEANS", 0x11111115, "JMX_BEAN_LIST",
            0x11111116, "EXIT_PORT_CLIENT");

    static volatile DataOutputStream daemon;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 23532;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("listening on 127.0.0.1:" + port);
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    System.out.println("daemon connected");
                    daemon = new DataOutputStream(socket.getOutputStream());
                    new Thread(() -> print(socket)).start();
                }
            } catch (IOException e) {
                System.out.println("no more connections: " + e);
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            if (words[0].equals("list")) {
                send(0x11111114, "");
            } else if (words[0].equals("config") && words.length == 2) {
                send(0x11111112, Files.readString(Path.of(words[1])));
            } else if (words[0].equals("exit")) {
                send(0x11111116, "");
            } else if (!words[0].isEmpty()) {
                System.out.println("commands: list, config FILE, exit");
            }
        }
    }

    /** One frame: int32 payload length, int32 id, then the payload, which ends in a NUL byte. */
    static synchronized void send(int id, String text) throws IOException {
        if (daemon == null) {
            System.out.println("no daemon connected");
            return;
        }
        byte[] payload = (text + "\0").getBytes(StandardCharsets.UTF_8);
        daemon.writeInt(payload.length);
        daemon.writeInt(id);
        daemon.write(payload);
        daemon.flush();
    }

    static void print(Socket socket) {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                int length = in.readInt();
                int id = in.readInt();
                String payload = new String(in.readNBytes(length), StandardCharsets.UTF_8).replace("\0", "");
                System.out.println(NAMES.getOrDefault(id, String.format("0x%08x", id)) + " " + payload);
            }
        } catch (IOException e) {
            System.out.println("daemon disconnected");
        }
    }
}
