/*
 * Wraps the socket input stream once the FileInfo header has been read. Callers get a
 * LorbeToInputStream, and the raw stream is kept for close.
 */
package lorbeto.client;

import lorbeto.FileInfo;

import java.io.InputStream;

public class FileInHandlerImpl implements FileInHandler
{
  private LorbeToInputStream in;

  private InputStream rawIn;

  private FileInfo fileInfo;

  public FileInHandlerImpl(FileInfo fInfo, InputStream in)
  {
    fileInfo = fInfo;
    rawIn = in;

    this.in = new LorbeToInputStream(this, in);
  }

  public InputStream getIn()
  {
    return in;
  }

  public FileInfo getFileInfo()
  {
    return fileInfo;
  }

  /**
   * Closing the raw socket stream also closes its socket. Errors are swallowed, so close never
   * throws.
   */
  public void close()
  {
    try {
      rawIn.close();
    } catch (Exception e) {
    }
  }
}
