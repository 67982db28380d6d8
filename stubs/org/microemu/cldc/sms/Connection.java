/*
 * Stand-in SMS centre: MicroEmulator opens "sms://" URLs with this class. There is no SMS network
 * here, so send() appends each message, as "<address> <text>" on one line, to an outbox file (the
 * system property sms.outbox, by default sms-outbox.txt in the working folder) and prints the same
 * line. A message whose address holds no number, or that has no text, is refused.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        return this;
    }

    /**
     * The type is ignored and every call gives a text message, whereas JSR 120 throws
     * IllegalArgumentException for an unknown type.
     */
    public Message newMessage(String type) {
        return new TextMessage() {
            private String address;
            private String text;

            public String getAddress() {
                return this.address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getPayloadText() {
                return this.text;
            }

            public void setPayloadText(String text) {
                this.text = text;
            }
        };
    }

    public void send(Message message) throws IOException {
        String address = message.getAddress();
        String text = ((TextMessage) message).getPayloadText();
        String number = address == null ? "" : address.replaceAll("[^0-9]", "");
        if (number.length() == 0) {
            throw new IOException("No number in the address " + address);
        }
        if (text == null || text.length() == 0) {
            throw new IOException("No text to send");
        }
        String line = address + " " + text;
        Writer out = new OutputStreamWriter(new FileOutputStream(System.getProperty("sms.outbox", "sms-outbox.txt"), true), "UTF-8");
        try {
            out.write(line + "\n");
        } finally {
            out.close();
        }
        System.out.println("SMS sent: " + line);
    }

    public void close() {
    }
}
