/*
 * Checks how CommandJSONParser turns a JSON array of CommandJSON objects into Command objects
 * grouped by interval. Each case builds commands with the command helper, serializes them with
 * Jackson, and passes the text, ending in a NUL byte, to the parser through parse or parseOne.
 * Threshold strings, the process field, the attribute key, the interval and the object name are
 * each checked. Bad input must fail with the exact CommandParserException message.
 */
package com.obvemex.sciencelogic.jmx.demon.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvemex.sciencelogic.jmx.demon.command.Command;
import com.obvemex.sciencelogic.jmx.demon.command.CompositeValueDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.NoThresholdDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.PatternVirtualMachineDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.RangeThresholdDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.URLVirtualMachineDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.ValueDefinition;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CommandJSONParserTest {

    private static final String URL = "service:jmx:rmi:///jndi/rmi://localhost:9010/jmxrmi";

    @Test
    void readsEachRangeForm() throws Exception {
        // A bare number n gives the range 0..n with inside false. An open right end becomes
        // Long.MAX_VALUE, and "~" on the left becomes Long.MIN_VALUE.
        assertRange(false, 0, 10, "10");
        assertRange(false, 10, Long.MAX_VALUE, "10:");
        assertRange(false, Long.MIN_VALUE, 10, "~:10");
        assertRange(false, 5, 10, "5:10");
        // A leading "@" flips only the inside flag; the borders stay 5 and 10.
        assertRange(true, 5, 10, "@5:10");
        // Both an empty and a null warning give a NoThresholdDefinition rather than a range.
        assertInstanceOf(NoThresholdDefinition.class, parseOne(command("heap", "10", "", null, "")).getWarningThreshold());
        assertInstanceOf(NoThresholdDefinition.class, parseOne(command("heap", "10", "", null, null)).getWarningThreshold());
    }

    @Test
    void refusesABadThresholdNamingTheCommand() {
        // A string that is not a number and a range whose left border 10 exceeds its right border
        // 5 both fail with the same message, which carries the command name.
        for (String threshold : new String[] {"abc", "10:5"}) {
            CommandParserException e = assertThrows(CommandParserException.class, () -> parse(command("heap", "10", "", null, threshold)));
            assertEquals("Command 'heap': Error in threshold definition", e.getMessage());
        }
    }

    @Test
    void tellsUrlFromPatternAndKeyFromNoKeyAndGroupsByInterval() throws Exception {
        // Input order is heap (10 s), threads (5 s), then classes (10 s, with an empty key).
        Map<Long, List<Command>> commands = parse(command("heap", "10", URL, "used", null), command("threads", "5", ".*MyApp.*", null, null),
                command("classes", "10", ".*MyApp.*", "", null));

        // The keys come back as 5 then 10 even though 10 is met first, so the result iterates by
        // ascending interval, not by input order.
        assertEquals(List.of(5L, 10L), List.copyOf(commands.keySet()));
        // Within interval 10 the input order holds: heap at index 0, classes at index 1.
        Command heap = commands.get(10L).get(0);
        // The full JMX service URL gives a URL definition, while ".*MyApp.*" is compiled into a
        // pattern that must match the whole text, as the matches() check below shows.
        assertEquals(URL, ((URLVirtualMachineDefinition) heap.getVirtualMachineDefinition()).getUrl());
        assertEquals("used", ((CompositeValueDefinition) heap.getValueDefinition()).getAttributeKey());
        assertEquals("java.lang:type=Memory", heap.getMBeanName().toString());
        Command threads = commands.get(5L).get(0);
        assertTrue(((PatternVirtualMachineDefinition) threads.getVirtualMachineDefinition()).getPattern().matcher("x MyApp y").matches());
        // A null key (threads) and an empty key (classes) both give the plain ValueDefinition,
        // hence the exact class comparison; a non-empty key such as "used" gives a
        // CompositeValueDefinition.
        assertEquals(ValueDefinition.class, threads.getValueDefinition().getClass());
        assertEquals(ValueDefinition.class, commands.get(10L).get(1).getValueDefinition().getClass());
    }

    @Test
    void refusesBadJsonABadIntervalAndAMalformedObjectName() throws Exception {
        // Truncated JSON fails with a message that starts with this text; only the prefix is
        // checked.
        assertTrue(assertThrows(CommandParserException.class, () -> CommandJSONParser.parse("[{\"name\":")).getMessage()
                .startsWith("Configuration is not valid JSON"));
        // A non-numeric interval, zero and a missing interval each give the same message with the
        // raw value, so null is printed as "null".
        for (String interval : new String[] {"soon", "0", null}) {
            assertEquals("Command 'heap': interval '" + interval + "' is not a whole number of seconds above 0",
                    assertThrows(CommandParserException.class, () -> parse(command("heap", interval, "", null, null))).getMessage());
        }
        CommandJSON badObject = command("heap", "10", "", null, null);
        // An object name with no key property, such as type=Memory, can't be parsed, and the
        // message repeats the name.
        badObject.setObject("java.lang");
        assertEquals("Command 'heap': Malformed object name: java.lang",
                assertThrows(CommandParserException.class, () -> parse(badObject)).getMessage());
    }

    private static void assertRange(boolean inside, long left, long right, String threshold) throws Exception {
        RangeThresholdDefinition range = (RangeThresholdDefinition) parseOne(command("heap", "10", "", null, threshold)).getWarningThreshold();
        // Comparing all three values as one list reports the whole range on failure, with the
        // threshold string as the message.
        assertEquals(List.of(inside, left, right), List.of(range.isInside(), range.getLeftBorder(), range.getRightBorder()), threshold);
    }

    private static CommandJSON command(String name, String interval, String process, String key, String warning) {
        // An empty process falls back to the ".*MyApp.*" pattern. Object and attribute are fixed
        // to the heap usage MBean, and critical is always null.
        return new CommandJSON(name, 7, interval, process.isEmpty() ? ".*MyApp.*" : process, "java.lang:type=Memory",
                "HeapMemoryUsage", key, warning, null);
    }

    private static Command parseOne(CommandJSON command) throws Exception {
        // Takes the first command of the first interval, which is the only one when a single
        // command is parsed.
        return parse(command).values().iterator().next().get(0);
    }

    private static Map<Long, List<Command>> parse(CommandJSON... commands) throws Exception {
        // The NUL byte mirrors the one that ends every frame payload the agent sends, so the
        // parser must accept text that ends with it.
        return CommandJSONParser.parse(new ObjectMapper().writeValueAsString(commands) + "\0");
    }
}
