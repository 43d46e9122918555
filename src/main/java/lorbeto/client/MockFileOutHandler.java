/*
 * FileOutHandler that writes to a local stream instead of a server. It builds its own FileInfo,
 * which holds only a virtual path and the current time.
 */
package lorbeto.client;

import lorbeto.FileInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class MockFileOutHandler implements FileOutHandler
{
  private FileInfo fileInfo;

  private OutputStream out;

  /**
   * Wraps whatever stream the caller supplies; close will close it.
   */
  public MockFileOutHandler(OutputStream out, String vfpPath)
  {
    this.out = out;

    fileInfo = new FileInfo();
    fileInfo.setVirtualFilePath(vfpPath);
    fileInfo.setCreateTime(new Date());
  }

  /**
   * Creates or truncates the named file and uses its path as the virtual path.
   */
  public MockFileOutHandler(String file) throws IOException
  {
    out = new FileOutputStream(file);

    fileInfo = new FileInfo();
    fileInfo.setVirtualFilePath(file);
    fileInfo.setCreateTime(new Date());
  }

  public OutputStream getOut()
  {
    return out;
  }

  public void close()
  {
    try {
      // A null stream can only come from the first constructor. Errors from closing are ignored,
      // so close never throws.
      if (out != null)
        out.close();
    } catch (IOException e) {
    }
  }

  public FileInfo getFileInfo()
  {
    return fileInfo;
  }
}
