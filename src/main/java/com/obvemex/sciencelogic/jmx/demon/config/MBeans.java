/*
 * Builds the reply to a list request. Each JVM that the attach API lists is attached to, its local
 * management agent started if needed, and queried over JMX for all its MBeans and their attribute
 * names. A JVM that fails at any step is logged and left out whole, because its element is added
 * only after all of its MBeans have been read.
 */
package com.obvemex.sciencelogic.jmx.demon.config;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.obvemex.sciencelogic.jmx.demon.resolve.PatternVirtualMachineResolver;
import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.util.TreeSet;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lists the MBeans that the local JVMs offer.
 */
public class MBeans {

    private static final Logger LOGGER = LoggerFactory.getLogger(MBeans.class);

    /**
     * One element for each local JVM that can be attached: its display name, its pid, and its
     * MBeans with their attribute names.
     */
    public static JsonNode getAvailableMBeans() {
        ObjectMapper mapper = new ObjectMapper();
        ArrayNode processes = mapper.createArrayNode();
        for (VirtualMachineDescriptor descriptor : VirtualMachine.list()) {
            // try-with-resources closes each JVM's JMX connection, even when reading fails.
            try (JMXConnector connector = JMXConnectorFactory.connect(
                    new JMXServiceURL(PatternVirtualMachineResolver.getServiceUrl(descriptor)))) {
                MBeanServerConnection connection = connector.getMBeanServerConnection();
                ArrayNode objects = mapper.createArrayNode();
                // queryNames with two nulls returns every MBean; the TreeSet orders them by
                // ObjectName's ordering.
                for (ObjectName name : new TreeSet<>(connection.queryNames(null, null))) {
                    ArrayNode attributes = objects.addObject().put("object", name.toString()).putArray("attributes");
                    for (MBeanAttributeInfo attribute : connection.getMBeanInfo(name).getAttributes()) {
                        attributes.add(attribute.getName());
                    }
                }
                // Each element has the shape {"process": name, "pid": id, "objects": [{"object":
                // name, "attributes": [...]}]}.
                processes.addObject().put("process", descriptor.displayName()).put("pid", descriptor.id()).set("objects", objects);
            } catch (Exception e) {
                LOGGER.info("Left out JVM {} ({}): {}", descriptor.id(), descriptor.displayName(), e.toString());
            }
        }
        return processes;
    }
}
