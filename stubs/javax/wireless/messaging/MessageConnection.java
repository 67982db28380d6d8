/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves: only the members
 * the game and the stand-in SMS centre call.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Lacks the receive() of JSR 120.
 */
public interface MessageConnection extends Connection {
    public Message newMessage(String type);

    public void send(Message message) throws IOException;
}
