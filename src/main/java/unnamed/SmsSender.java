package unnamed;

import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

public final class SmsSender implements Runnable
{
  private String host;
  private String text;
  private Callback onSuccess;
  private Callback onFailure;

  private SmsSender(String inText, String inHost, Callback inOnSuccess, Callback inOnFailure)
  {
    this.text = inText;
    this.host = inHost;
    this.onSuccess = inOnSuccess;
    this.onFailure = inOnFailure;
  }

  private void start()
  {
    new Thread(this).start();
  }

  public final void run()
  {
    // The same address is used both to open the connection and as the message's destination.
    String addr = "sms://" + this.host;
    MessageConnection conn = null;
    try
    {
      conn = (MessageConnection)Connector.open(addr);
      TextMessage message = (TextMessage)conn.newMessage("text");
      message.setAddress(addr);
      message.setPayloadText(this.text);
      conn.send(message);

      // This call sits inside the try, so if onSuccess throws, the catch runs and onFailure is
      // called as well.
      if (this.onSuccess != null) this.onSuccess.run();

    }
    catch (Throwable e)
    {
      e.printStackTrace();
      if (this.onFailure != null) this.onFailure.run();
    }
    finally
    {
      // An error while closing is only printed and calls neither callback.
      try { if (conn != null) conn.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  public static void send(String text, String host, Callback onSuccess, Callback onFailure)
  {
    new SmsSender(text, host, onSuccess, onFailure).start();
  }
}
