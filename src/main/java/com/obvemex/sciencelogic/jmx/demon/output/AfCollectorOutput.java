/*
 * Serializes each batch of results into one JSON array with Jackson and logs it. It then sends the
 * array to the local ScienceLogic agent through SocketOutput.mesgSend under the JMX_BEAN_VALUES
 * message id. The integer that comes back is mapped to an AfCollector return code and logged.
 */
package com.obvemex.sciencelogic.jmx.demon.output;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvemex.sciencelogic.jmx.demon.output.af.AfCollector;
import com.obvemex.sciencelogic.jmx.demon.result.Result;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AfCollectorOutput extends QueuedOutput implements Output {

    private static final Logger LOGGER = LoggerFactory.getLogger(AfCollectorOutput.class);

    @Override
    protected void doWrite(List<Result> results)  {

        ObjectMapper objectMapper = new ObjectMapper();
        String json = null;

        try {
            json = objectMapper.writeValueAsString(results);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            // If serialization fails, the stack trace is printed and the whole batch is dropped,
            // so nothing is posted.
            return;
        }

        LOGGER.info("Posting message to the ScienceLogic agent: {}", json);

        AfCollector.AFCollectorReturnCode returnCode = AfCollector.AFCollectorReturnCode.fromInt(SocketOutput.mesgSend(SocketOutput.JMX_BEAN_VALUES, json));
        
        LOGGER.debug("Returned code from the ScienceLogic agent: {}", returnCode);

        // Resends the same JSON for as long as the returned code maps to AFCWouldBlock, with no
        // delay or attempt limit between sends.
        while (returnCode == AfCollector.AFCollectorReturnCode.AFCWouldBlock) {
        	LOGGER.warn("Trying to post message to the ScienceLogic agent again: {}", json);
	        returnCode = AfCollector.AFCollectorReturnCode.fromInt(SocketOutput.mesgSend(SocketOutput.JMX_BEAN_VALUES, json));
        }
    }
}
