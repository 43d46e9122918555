/*
 * Output stream for an upload whose close() is sent to the FileOutHandlerImpl given at
 * construction rather than to the wrapped stream.
 */
package lorbeto.client;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LorbeToOutputStream extends FilterOutputStream
{
  private FileOutHandlerImpl handler;

  public LorbeToOutputStream(FileOutHandlerImpl handler, OutputStream out)
  {
    super(out);
    this.handler = handler;
  }

  /**
   * Passes the whole range in one call; FilterOutputStream's own version would write it one byte
   * at a time.
   */
  public void write(byte[] b, int off, int len) throws IOException
  {
    out.write(b, off, len);
  }

  /**
   * Ends the upload and waits for the server's ack.
   */
  public void close()
  {
    handler.close();
  }
}
