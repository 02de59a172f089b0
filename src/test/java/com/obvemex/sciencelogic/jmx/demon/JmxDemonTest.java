/*
 * Starts JmxDemon as a child JVM with the test's own java and class path, and plays the agent on a
 * loopback server socket. Frames in both directions are a length int, an id int and a UTF-8
 * payload closed by a NUL byte. The daemon monitors the test JVM itself, which is local and
 * attachable, so its results and MBean lists can be checked against known values.
 */
package com.obvemex.sciencelogic.jmx.demon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvemex.sciencelogic.jmx.demon.config.CommandJSON;
import com.obvemex.sciencelogic.jmx.demon.output.SocketOutput;
import com.obvemex.sciencelogic.jmx.demon.resolve.PatternVirtualMachineResolver;
import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the daemon as its own process against an agent played by the test on a loopback socket.
 */
class JmxDemonTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * The test JVM's pid as text, which the daemon should report for pattern-resolved commands.
     */
    private static final String OWN_PID = String.valueOf(ProcessHandle.current().pid());

    private ServerSocket agent;
    private Process daemon;
    private DataInputStream in;
    private DataOutputStream out;

    @AfterEach
    void stop() throws Exception {
        daemon.destroyForcibly();
        agent.close();
    }

    @Test
    void connectsOnceTheAgentListensAndIdentifiesItself() throws Exception {
        int port;
        // Binding port 0 and then closing the socket yields a port with no listener when the
        // daemon starts.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        daemon = start(port);
        // The agent listens only after a second, so the daemon's first connection attempts fail,
        // and the test checks that it still connects.
        Thread.sleep(1000);
        agent = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        accept();

        JsonNode id = MAPPER.readTree(receive(SocketOutput.ID_PORT_CLIENT));
        assertEquals("JMX Client", id.get("clientname").asText());
        assertEquals(System.getProperty("user.name"), id.get("user").asText());
        assertEquals(String.valueOf(daemon.pid()), id.get("pid").asText());
    }

    @Test
    void answersListWithTheMBeansOfLocalJvms() throws Exception {
        connect();
        send(SocketOutput.JMX_LIST_BEANS, "");

        boolean found = false;
        for (JsonNode process : MAPPER.readTree(receive(SocketOutput.JMX_BEAN_LIST))) {
            for (JsonNode object : process.get("objects")) {
                // Quoting HeapMemoryUsage in the search matches a whole array element, not a
                // longer attribute name that contains it.
                found |= process.get("pid").asText().equals(OWN_PID)
                        && object.get("object").asText().equals("java.lang:type=Memory")
                        && object.get("attributes").toString().contains("\"HeapMemoryUsage\"");
            }
        }
        assertTrue(found, "this JVM's heap usage is listed");
    }

    @Test
    void sendsTheResultsOfEachIntervalAndKeepsThemWhenANewConfigurationIsBad() throws Exception {
        connect();
        // All three commands share one interval, so they form one batch; ghost matches no JVM,
        // fails and is left out, which leaves two results.
        send(SocketOutput.JMX_CONFIG_DEF, configuration(
                command("threads", ownPattern(), "java.lang:type=Threading", "ThreadCount", null, null),
                command("heap", ownUrl(), "java.lang:type=Memory", "HeapMemoryUsage", "used", "1"),
                command("ghost", "no such jvm", "java.lang:type=Memory", "HeapMemoryUsage", null, null)));
        assertBatch(MAPPER.readTree(receive(SocketOutput.JMX_BEAN_VALUES)));

        // The threshold "abc" does not fit the range syntax, so the parser refuses this
        // configuration and the previous commands keep running.
        send(SocketOutput.JMX_CONFIG_DEF, configuration(
                command("bad", ownPattern(), "java.lang:type=Threading", "ThreadCount", null, "abc")));
        // Drops one batch, which may have been sent before the new configuration was handled, so
        // the asserted batch shows the old commands still running.
        receive(SocketOutput.JMX_BEAN_VALUES);
        assertBatch(MAPPER.readTree(receive(SocketOutput.JMX_BEAN_VALUES)));
    }

    private static void assertBatch(JsonNode batch) {
        // Exactly two results, in configuration order, because the failed ghost command adds
        // nothing.
        assertEquals(2, batch.size(), batch.toString());
        JsonNode threads = batch.get(0);
        assertEquals("threads", threads.get("name").asText());
        assertEquals(OWN_PID, threads.get("pid").asText());
        assertEquals(0, threads.get("errorCode").asInt());
        assertTrue(threads.get("output").asText().matches("\\d+"));
        JsonNode heap = batch.get(1);
        assertEquals("heap", heap.get("name").asText());
        // The URL-resolved heap command expects pid 0, the executor's value for NO_PID.
        assertEquals(0, heap.get("pid").asInt());
        // Critical "1" means outside 0..1, and the used heap is above 1, so the error code is 2.
        assertEquals(2, heap.get("errorCode").asInt());
        assertTrue(heap.get("output").asText().contains("used="));
    }

    @Test
    void printsTheResultsWithSysout() throws Exception {
        connect("sysout");
        send(SocketOutput.JMX_CONFIG_DEF, configuration(
                command("threads", ownPattern(), "java.lang:type=Threading", "ThreadCount", null, null)));

        // With sysout, results go to the daemon's standard output, which start leaves piped to the
        // test; group 7 comes from the command helper.
        String line = new BufferedReader(new InputStreamReader(daemon.getInputStream())).readLine();
        assertTrue(line.matches("name=threads groupid=7 errorCode=0 pid=" + OWN_PID + " .* output=\\d+"), line);
    }

    @Test
    void exitsWithStatus0OnExit() throws Exception {
        connect();
        send(SocketOutput.EXIT_PORT_CLIENT, "");

        assertTrue(daemon.waitFor(20, TimeUnit.SECONDS));
        assertEquals(0, daemon.exitValue());
    }

    private static Process start(int port, String... arguments) throws Exception {
        // The port comes first and any extra arguments after it, matching how JmxDemon reads its
        // arguments; standard error goes to the test's own.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), JmxDemon.class.getName(), String.valueOf(port)));
        command.addAll(List.of(arguments));
        return new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }

    private void connect(String... arguments) throws Exception {
        agent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        daemon = start(agent.getLocalPort(), arguments);
        accept();
        receive(SocketOutput.ID_PORT_CLIENT);
    }

    private void accept() throws Exception {
        // The 20 s timeouts make a silent daemon fail the test instead of hanging it.
        agent.setSoTimeout(20000);
        Socket socket = agent.accept();
        socket.setSoTimeout(20000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
    }

    private void send(int id, String text) throws Exception {
        // The NUL byte is counted in the length, so an empty text sends a one-byte payload and
        // "ab" sends three bytes.
        byte[] payload = (text + "\0").getBytes(StandardCharsets.UTF_8);
        out.writeInt(payload.length);
        out.writeInt(id);
        out.write(payload);
    }

    /**
     * The payload of the next frame with this id, without its closing NUL; other frames are passed over.
     */
    private String receive(int id) throws Exception {
        while (true) {
            // The header order is length, then id, as in send; readFully waits for the whole
            // payload.
            byte[] payload = new byte[in.readInt()];
            int frameId = in.readInt();
            in.readFully(payload);
            if (frameId == id) {
                return new String(payload, 0, payload.length - 1, StandardCharsets.UTF_8);
            }
        }
    }

    private static String ownPattern() {
        // Pattern.quote makes the launch command match literally as the test JVM's display name.
        return Pattern.quote(System.getProperty("sun.java.command"));
    }

    private static String ownUrl() throws Exception {
        for (VirtualMachineDescriptor descriptor : VirtualMachine.list()) {
            if (descriptor.id().equals(OWN_PID)) {
                // Attaching to the test JVM starts its local management agent if needed and gives
                // that agent's service URL.
                return PatternVirtualMachineResolver.getServiceUrl(descriptor);
            }
        }
        throw new IllegalStateException("this JVM is not listed");
    }

    private static CommandJSON command(String name, String process, String object, String attribute, String key, String critical) {
        // Every command gets group 7 and the same fixed other values, so all of them share one
        // interval.
        return new CommandJSON(name, 7, "1", process, object, attribute, key, null, critical);
    }

    private static String configuration(CommandJSON... commands) throws Exception {
        return MAPPER.writeValueAsString(commands);
    }
}
