/*
 * Maps the integer codes of the collector's answers to enum constants.
 */
package com.obvemex.sciencelogic.jmx.demon.output.af;

/**
 * Codes that the agent's collector answers a message with.
 */
public class AfCollector {

    public enum AFCollectorReturnCode {
        AFCSuccess(0),
        AFCWouldBlock(1);

        private final int code;

        AFCollectorReturnCode(int code) {
            this.code = code;
        }

        /**
         * Searches the constants in order: fromInt(1) gives AFCWouldBlock, while an unlisted code
         * such as 5 throws IllegalArgumentException.
         */
        public static AFCollectorReturnCode fromInt(int code) {
            for (AFCollectorReturnCode returnCode : values()) {
                if (returnCode.code == code) {
                    return returnCode;
                }
            }
            throw new IllegalArgumentException("Unknown return code: " + code);
        }
    }
}
