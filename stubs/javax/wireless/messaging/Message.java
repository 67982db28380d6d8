/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves: only the members
 * the game and the stand-in SMS centre call.
 */
package javax.wireless.messaging;

/**
 * No getTimestamp(), unlike JSR 120.
 */
public interface Message {
    public String getAddress();

    public void setAddress(String address);
}
