/*
 * Tests SocketOutput, whose static state holds the port and a single connection, with the test
 * playing the agent on a loopback ServerSocket. Frames are read as an int length, an int id and
 * the payload; on each new connection ID_PORT_CLIENT arrives first, then the message sent. One
 * case checks that sending keeps retrying while nothing listens. The other checks that concurrent
 * senders never interleave frame bytes.
 */
package com.obvemex.sciencelogic.jmx.demon.output;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The agent's connection, in this JVM, against an agent played by the test on a loopback socket.
 */
class SocketOutputTest {

    private static final int FRAMES = 500;

    @AfterEach
    void close() {
        // Closing the static socket makes the next test connect anew to its own port.
        SocketOutput.closeSocket();
    }

    @Test
    void keepsTryingWhileTheAgentIsUnreachable() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port on which nothing listens.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        SocketOutput.setPort(port);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread sender = new Thread(null, () -> {
            try {
                SocketOutput.mesgSend(SocketOutput.JMX_BEAN_VALUES, "[]");
            } catch (Throwable t) {
                failure.set(t);
            }
        }, "sender", 256 * 1024);
        sender.start();
        // each interrupt cuts one 5 s pause short, so the attempts of hours follow one another
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(3);
        while (System.nanoTime() < end && sender.isAlive()) {
            sender.interrupt();
        }
        // No exception may escape mesgSend while the agent is unreachable.
        assertNull(failure.get());

        try (ServerSocket agent = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            // Cuts the current pause short, so the next attempt finds the agent listening.
            sender.interrupt();
            DataInputStream in = accept(agent);
            // The pending message follows the ID_PORT_CLIENT frame, so it is not dropped while the
            // agent was down.
            assertEquals(SocketOutput.ID_PORT_CLIENT, frameId(in));
            assertEquals(SocketOutput.JMX_BEAN_VALUES, frameId(in));
        }
    }

    @Test
    void sendsWholeFramesFromTwoThreadsAtOnce() throws Exception {
        try (ServerSocket agent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SocketOutput.setPort(agent.getLocalPort());
            // The first send opens the connection, and its two frames are read off before the
            // concurrent part starts.
            SocketOutput.mesgSend(SocketOutput.JMX_BEAN_VALUES, "[]");
            DataInputStream in = accept(agent);
            frameId(in);
            frameId(in);

            sendFrames(SocketOutput.JMX_BEAN_VALUES);
            sendFrames(SocketOutput.JMX_BEAN_LIST);
            Map<Integer, Integer> counts = new HashMap<>();
            for (int i = 0; i < 2 * FRAMES; i++) {
                counts.merge(frameId(in), 1, Integer::sum);
            }
            // Any interleaving of bytes would misalign the reads and either fail the length check
            // or miscount the ids.
            assertEquals(Map.of(SocketOutput.JMX_BEAN_VALUES, FRAMES, SocketOutput.JMX_BEAN_LIST, FRAMES), counts);
        }
    }

    private static void sendFrames(int id) {
        new Thread(() -> {
            for (int i = 0; i < FRAMES; i++) {
                SocketOutput.mesgSend(id, "[]");
            }
        }).start();
    }

    private static DataInputStream accept(ServerSocket agent) throws Exception {
        // The 10 s timeouts turn a missing connection or frame into a test failure instead of a
        // hang.
        agent.setSoTimeout(10000);
        Socket socket = agent.accept();
        socket.setSoTimeout(10000);
        return new DataInputStream(socket.getInputStream());
    }

    /**
     * Reads one frame and returns its id; the payload is passed over.
     */
    private static int frameId(DataInputStream in) throws Exception {
        int length = in.readInt();
        int id = in.readInt();
        // The bound catches a read that has fallen out of step with the frame boundaries.
        assertTrue(length > 0 && length < 1000, "frame length " + length);
        in.readFully(new byte[length]);
        return id;
    }
}
