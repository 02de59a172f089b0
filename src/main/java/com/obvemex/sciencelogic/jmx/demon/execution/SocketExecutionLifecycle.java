package com.obvemex.sciencelogic.jmx.demon.execution;

import com.obvemex.sciencelogic.jmx.demon.config.MBeans;
import com.obvemex.sciencelogic.jmx.demon.output.SocketOutput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles messages received over the socket.
 */
public class SocketExecutionLifecycle implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(SocketExecutionLifecycle.class);

    /**
     * Receives one message and reacts to it: sends the list of available MBeans,
     * applies a new configuration, or closes the socket and exits.
     */
    @Override
    public void run() {
        // Each run handles at most one message; a null message does nothing.
        SocketOutput.Message msg = SocketOutput.mesgRecv();

        if (msg != null) {
            if (msg.getId() == SocketOutput.JMX_LIST_BEANS) {
                // The list is rendered once and used for both the debug log and the reply.
                final String mbeansJson = MBeans.getAvailableMBeans().toString();
                LOGGER.debug(mbeansJson);

                SocketOutput.mesgSend(SocketOutput.JMX_BEAN_LIST, mbeansJson);
            }

            if (msg.getId() == SocketOutput.JMX_CONFIG_DEF) {
                SocketOutput.setConfiguration(msg);
            }

            // System.exit(0) ends the whole process, so no later message is handled.
            if (msg.getId() == SocketOutput.EXIT_PORT_CLIENT) {
                SocketOutput.closeSocket();
                System.exit(0);
            }
        }
    }
}
