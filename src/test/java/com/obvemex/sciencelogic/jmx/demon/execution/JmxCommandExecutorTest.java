/*
 * Runs JmxCommandExecutor against this JVM. The helper wraps one check in CommandJSON, parses it
 * with interval 1, executes it and keeps the first Result. The cases check how simple, composite,
 * tabular and array attributes are rendered as text, and how the warning and critical thresholds
 * set the error code. They also check which exceptions wrap a failed JVM or attribute lookup.
 */
package com.obvemex.sciencelogic.jmx.demon.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvemex.sciencelogic.jmx.demon.config.CommandJSON;
import com.obvemex.sciencelogic.jmx.demon.config.CommandJSONParser;
import com.obvemex.sciencelogic.jmx.demon.resolve.NotUniqueVirtualMachineException;
import com.obvemex.sciencelogic.jmx.demon.resolve.VirtualMachineNotFoundException;
import com.obvemex.sciencelogic.jmx.demon.result.Result;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Reads this JVM's own MBeans, which the build lets it attach to.
 */
class JmxCommandExecutorTest {

    /**
     * Quoting the launch command makes the process pattern match this JVM's command line
     * literally, whatever characters it holds.
     */
    private static final String OWN = Pattern.quote(System.getProperty("sun.java.command"));

    private final JmxCommandExecutor executor = new JmxCommandExecutor();

    @Test
    void convertsEachOpenType() throws Exception {
        Result simple = execute(OWN, "java.lang:type=Threading", "ThreadCount", null, null, null);
        assertTrue(simple.getOutput().matches("\\d+"), simple.getOutput());
        assertEquals(ProcessHandle.current().pid(), simple.getPid());
        // The result reports the process pattern string as the virtual machine name.
        assertEquals(OWN, simple.getVirtualMachineName());
        // A CompositeData value is written as key=value pairs joined by spaces, and a heap
        // MemoryUsage has four items.
        assertTrue(execute(OWN, "java.lang:type=Memory", "HeapMemoryUsage", null, null, null).getOutput()
                .matches("(\\w+=\\d+ ){3}\\w+=\\d+"));
        // Tabular data shows each value in brackets after its key, and an array is shown as
        // val=[...].
        assertTrue(execute(OWN, "java.lang:type=Runtime", "SystemProperties", null, null, null).getOutput()
                .contains("java.home=[" + System.getProperty("java.home") + "]"));
        assertTrue(execute(OWN, "java.lang:type=Runtime", "InputArguments", null, null, null).getOutput()
                .matches("val=\\[.*-Djdk.attach.allowAttachSelf=true.*]"));
    }

    @Test
    void setsTheErrorCodeFromTheCriticalThenTheWarningThreshold() throws Exception {
        // Critical "1" means the range 0..1, and heap used exceeds it, so code 2 wins over the
        // equal warning.
        assertEquals(2, execute(OWN, "java.lang:type=Memory", "HeapMemoryUsage", "used", "1", "1").getErrorCode());
        // Critical "@0:1" alarms only inside 0..1, where used is not, so the warning "1" gives
        // code 1.
        assertEquals(1, execute(OWN, "java.lang:type=Memory", "HeapMemoryUsage", "used", "1", "@0:1").getErrorCode());
        assertEquals(0, execute(OWN, "java.lang:type=Memory", "HeapMemoryUsage", "used", "@0:1", "").getErrorCode());
        // A key that the composite lacks yields code 0 rather than an exception.
        assertEquals(0, execute(OWN, "java.lang:type=Memory", "HeapMemoryUsage", "nokey", "1", "1").getErrorCode());
        // More than one thread runs, which is above warning "1", and there is no critical, so the
        // code is 1.
        assertEquals(1, execute(OWN, "java.lang:type=Threading", "ThreadCount", null, "1", null).getErrorCode());
    }

    @Test
    void failsWhenNoJvmOrMoreThanOneMatchesOrTheAttributeIsMissing() {
        // The lookup exception is the cause of a CommandExecutionException and is not thrown by
        // itself.
        assertInstanceOf(VirtualMachineNotFoundException.class, assertThrows(CommandExecutionException.class,
                () -> execute("no such jvm", "java.lang:type=Threading", "ThreadCount", null, null, null)).getCause());
        // Maven's own JVM and this one
        assertInstanceOf(NotUniqueVirtualMachineException.class, assertThrows(CommandExecutionException.class,
                () -> execute(".*(surefire|plexus).*", "java.lang:type=Threading", "ThreadCount", null, null, null)).getCause());
        assertThrows(CommandExecutionException.class,
                () -> execute(OWN, "java.lang:type=Threading", "NoSuchAttribute", null, null, null));
    }

    private Result execute(String process, String object, String attribute, String key, String warning, String critical) throws Exception {
        String json = new ObjectMapper().writeValueAsString(new CommandJSON[] {
                new CommandJSON("check", 7, "1", process, object, attribute, key, warning, critical)});
        // Interval "1" files the command under key 1L in the parsed map.
        return executor.execute(CommandJSONParser.parse(json).get(1L).get(0)).get(0);
    }
}
