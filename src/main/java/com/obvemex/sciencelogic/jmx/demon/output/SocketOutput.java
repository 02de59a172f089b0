package com.obvemex.sciencelogic.jmx.demon.output;

import com.obvemex.sciencelogic.jmx.demon.config.CommandJSONSource;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All state here is static, so the whole process shares one agent connection, which is opened on
 * the first send or receive.
 */
public class SocketOutput {

    private static final Logger LOGGER = LoggerFactory.getLogger(SocketOutput.class);
    private static Socket socket = null;

    private static CommandJSONSource _cmdJSON = null;

    /**
     * Message ids, written as the second int of every frame header.
     */
    public static int ID_PORT_CLIENT = 0x11111111;
    public static int JMX_CONFIG_DEF = 0x11111112;
    public static int JMX_BEAN_VALUES = 0x11111113;
    public static int JMX_LIST_BEANS =  0x11111114;
    public static int JMX_BEAN_LIST = 0x11111115;

    public static int EXIT_PORT_CLIENT = 0x11111116;

    /**
     * Agent endpoint. setPort changes the port used by later connects only.
     */
    public static String SERVER_ADDRESS = "127.0.0.1";
    public static int SERVER_PORT = 23532;

    public static String JMX_CLIENT_ID = "JMX Client";

    /**
     * One received frame: the id, the length read from the header, and the payload bytes.
     */
    public static class Message {
    	private int id;
    	private int datalen;
    	private byte[] data;

	public Message(int id, int datalen, byte[] data) {
 		this.id = id;
		this.datalen = datalen;
		this.data = data;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDatalen() {
		return datalen;
	}

	public void setDatalen(int datalen) {
		this.datalen = datalen;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
    }

    /**
     * This method provides "outgoing" data protocol implementation for the AF. It takes message id and the underlying
     * string, adds a null-termination byte if needed, writes into data output stream data len, protocol id and then the data.
     * On an I/O error it reconnects and retries.
     * 
     * @param id - message id
     * @param msg - message/data 
     * @return integer, 0 once the message has been written
     */

    public static synchronized int mesgSend(int id, String msg) {

        if(socket == null)
            establishSocketToServer();

        DataOutputStream out = null;

        try {
            out = new DataOutputStream(socket.getOutputStream());
            // The terminator is part of the payload and of its length. For example, "abc" is sent
            // as 4 bytes with a header length of 4.
            if(!msg.endsWith("\0"))
                msg = msg + "\0";
            // The length is counted in bytes of the platform default charset, not in chars.
            byte[] bytes = msg.getBytes();
            // Frame layout: big-endian int length, big-endian int id, then the payload.
            out.writeInt(bytes.length);
            out.writeInt(id);          
            out.write(bytes);
        }
        catch(IOException ioException) {
            // On a write failure the socket is replaced and the whole frame is sent again. msg
            // already ends with the terminator, so it is not added twice.
            establishSocketToServer();
            return mesgSend(id,msg);
        }
        return 0;
    }

    /**
     * This method provides "incoming" data protocol implementation for the AF. It checks if anything got into socket's 
     * input stream, reads 2 integers - data len then protocol id, reads the data into a byte array of appropriate length
     * so it could be converted into string later and creates corresponding message instance. Returns the instance an upper
     * caller does with it whatever is needed for its specific logic.
     * 
     * @return Message - constructed message instance, or null if nothing is available
     */
    public static Message mesgRecv() {

        if(socket == null)
            establishSocketToServer();
    	
    	Message msg = null;
        DataInputStream in = null;
        try {
            in = new DataInputStream(socket.getInputStream());
            // Returns null at once when nothing is buffered, instead of blocking.
            if(in.available() > 0) {
                // Header order is length, then id, the same as in mesgSend.
                int datalen = in.readInt();
                int id = in.readInt();
                byte[] data = readData(in, datalen);
   				msg = new Message(id, datalen, data);           
            }
        }
        catch(IOException ioException) {
                // Any read failure, including a bad length or an early end of stream, reconnects
                // and reads again.
                establishSocketToServer();
                return mesgRecv();
        }
        return msg;
    }

    private static byte[] readData(DataInputStream in, int datalen) throws IOException {
        // A negative length ends up in mesgRecv's IOException handler, which reconnects.
        if (datalen < 0) {
            throw new IOException("Invalid message length: " + datalen);
        }
        // Reads in 8 KB chunks so the buffer grows only as bytes arrive, rather than allocating
        // datalen bytes up front.
        byte[] chunk = new byte[8192];
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(datalen, chunk.length));
        int remaining = datalen;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            // A stream that ends before datalen bytes arrive throws EOFException.
            if (n < 0) {
                throw new EOFException();
            }
            buffer.write(chunk, 0, n);
            remaining -= n;
        }
        return buffer.toByteArray();
    }
    
    /**
     * Errors on close are ignored. socket is always reset to null, so the next call reconnects.
     */
    public static void closeSocket() {
        if(socket != null) {
            try {
                socket.close();
            } catch (IOException ioException){
            }
        }
        socket = null;
    }

    /**
     * Fixed 5 s pause between connection attempts. An interrupt ends it early.
     */
    private static void sleep() {
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {

        }
    }
    
    private static int establishSocketToServer(){
        LOGGER.debug("Trying to connect to the agent");
        // A stale socket is closed, then there is a pause before dialling again.
        if(socket != null) {
            closeSocket();
            sleep();
        }
        while(socket == null) {
            try {
                socket = new Socket(SERVER_ADDRESS,SERVER_PORT);
            } catch(IOException ioException) {
                // Retries every 5 s until a connection succeeds.
                sleep();
            }
        }

        if(socket != null && socket.isConnected()) {
            String user = "Unknown";
            String pid = "Unknown";

            try {
                user = System.getProperty("user.name");
                // The pid is taken as the part of the runtime name before "@". Both values stay
                // "Unknown" if the lookup throws.
                pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
            } catch(java.lang.RuntimeException e) {
                LOGGER.error(e.getClass().getName() + " exception while determining username/pid");
            }

            // Every new connection first sends this identification frame, before any other frame.
            StringBuilder clientId = new StringBuilder();
            clientId.append("{" + System.lineSeparator());
            clientId.append("    \"clientname\" : ");
            clientId.append("\"" + JMX_CLIENT_ID + "\"," + System.lineSeparator());
            clientId.append("    \"user\" : \"" + user + "\"," + System.lineSeparator());
            clientId.append("    \"pid\" : \"" + pid + "\"" + System.lineSeparator());
            clientId.append("}"+System.lineSeparator());
            
            return mesgSend(ID_PORT_CLIENT, clientId.toString());
        }
        return establishSocketToServer();
    }
   
    public static void setCmdJSON(CommandJSONSource cjs) {
        _cmdJSON = cjs;
    }
    
    /**
     * setCmdJSON must have been called first. The payload is decoded with the platform default
     * charset.
     */
    public static void setConfiguration(Message config) {
        String configJson = new String(config.getData());
        _cmdJSON.setJSON(configJson);
        LOGGER.debug("config len: " + configJson.length());
    }
    
    public static void setPort(int port) {
        SERVER_PORT = port;
    }
}
