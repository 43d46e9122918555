/*
 * close() goes to the FileInHandlerImpl given at construction; reads go straight to the wrapped
 * stream.
 */
package lorbeto.client;

import java.io.FilterInputStream;
import java.io.InputStream;

public class LorbeToInputStream extends FilterInputStream
{
  private FileInHandlerImpl handler;

  public LorbeToInputStream(FileInHandlerImpl handler, InputStream in)
  {
    super(in);
    this.handler = handler;
  }

  public void close()
  {
    handler.close();
  }
}
