/*
 * Executes one command against exactly one JVM. The definition's type picks the URL or the pattern
 * resolver, the attribute is read over a fresh JMX connection, and the value is converted to
 * result data for the threshold checker. The result carries the name, group id, error code, data
 * as text, pid and the definition's text. Every failure, including finding no JVM or several,
 * comes out as a CommandExecutionException that wraps the cause.
 */
package com.obvemex.sciencelogic.jmx.demon.execution;

import com.obvemex.sciencelogic.jmx.demon.command.Command;
import com.obvemex.sciencelogic.jmx.demon.command.URLVirtualMachineDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.ValueDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.VirtualMachineDefinition;
import com.obvemex.sciencelogic.jmx.demon.resolve.NotUniqueVirtualMachineException;
import com.obvemex.sciencelogic.jmx.demon.resolve.PatternVirtualMachineResolver;
import com.obvemex.sciencelogic.jmx.demon.resolve.URLVirtualMachineResolver;
import com.obvemex.sciencelogic.jmx.demon.resolve.VirtualMachineIdentifier;
import com.obvemex.sciencelogic.jmx.demon.resolve.VirtualMachineNotFoundException;
import com.obvemex.sciencelogic.jmx.demon.resolve.VirtualMachineResolver;
import com.obvemex.sciencelogic.jmx.demon.result.OpenMBeanDataConverterFactory;
import com.obvemex.sciencelogic.jmx.demon.result.Result;
import com.obvemex.sciencelogic.jmx.demon.result.ResultData;
import com.obvemex.sciencelogic.jmx.demon.result.SimpleResultData;

import java.util.List;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServerConnection;
import javax.management.openmbean.OpenType;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Reads the command's attribute from the one JVM that its definition reaches over JMX, and checks
 * the value against the critical, then the warning threshold.
 */
public class JmxCommandExecutor implements CommandExecutor {

    private final VirtualMachineResolver urlResolver = new URLVirtualMachineResolver();
    private final VirtualMachineResolver patternResolver = new PatternVirtualMachineResolver();
    private final ThresholdChecker thresholdChecker = new DelegatingThresholdChecker();

    @Override
    public List<Result> execute(Command command) throws CommandExecutionException {
        VirtualMachineDefinition definition = command.getVirtualMachineDefinition();
        try {
            // Any definition other than a URL one goes to the pattern resolver, whose matcher
            // casts it to PatternVirtualMachineDefinition.
            List<VirtualMachineIdentifier> identifiers = (definition instanceof URLVirtualMachineDefinition
                    ? urlResolver : patternResolver).resolve(definition);
            // A pattern that matches no JVM, or more than one, gives no result instead of reading
            // from an arbitrary JVM.
            if (identifiers.isEmpty()) {
                throw new VirtualMachineNotFoundException(definition);
            }
            if (identifiers.size() > 1) {
                throw new NotUniqueVirtualMachineException(definition);
            }
            VirtualMachineIdentifier identifier = identifiers.get(0);
            ResultData resultData = read(command, identifier.getUrl());

            ValueDefinition valueDefinition = command.getValueDefinition();
            // Critical is checked first, so a value that reaches both thresholds gives 2; reaching
            // only the warning gives 1, and neither gives 0. With critical "1" (outside 0..1), any
            // heap usage above one byte gives 2.
            int errorCode = thresholdChecker.checkReached(valueDefinition, command.getCriticalThreshold(), resultData) ? 2
                    : thresholdChecker.checkReached(valueDefinition, command.getWarningThreshold(), resultData) ? 1 : 0;
            // NO_PID becomes 0; any other pid text must parse as an int.
            int pid = Result.NO_PID.equals(identifier.getPid()) ? 0 : Integer.parseInt(identifier.getPid());
            return List.of(new Result(command.getName(), command.getGroupId(), errorCode, resultData.toString(), pid,
                    definition.toString()));
        } catch (Exception e) {
            throw new CommandExecutionException(e);
        }
    }

    /**
     * The attribute's open type, which MXBeans give in the descriptor field openType, chooses the
     * converter; a value without one is simple.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private ResultData read(Command command, String url) throws Exception {
        // One connection per execution, closed again by try-with-resources, so nothing stays open
        // between runs.
        try (JMXConnector connector = JMXConnectorFactory.connect(new JMXServiceURL(url))) {
            MBeanServerConnection connection = connector.getMBeanServerConnection();
            String attribute = command.getValueDefinition().getAttribute();
            Object value = connection.getAttribute(command.getMBeanName(), attribute);
            // Only the descriptor of the attribute being read counts; when its openType field
            // holds an OpenType, that type picks the converter from the factory.
            for (MBeanAttributeInfo info : connection.getMBeanInfo(command.getMBeanName()).getAttributes()) {
                Object openType = info.getDescriptor().getFieldValue("openType");
                if (info.getName().equals(attribute) && openType instanceof OpenType) {
                    return OpenMBeanDataConverterFactory.INSTANCE.getConverter((OpenType) openType).convert((OpenType) openType, value);
                }
            }
            // Without an open type, the value is kept as its string form, and a null value becomes
            // "null".
            return new SimpleResultData(String.valueOf(value));
        }
    }
}
