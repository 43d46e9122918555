/*
 * Holds an open put connection after the server has answered with FileInfo. Callers stream content
 * through a LorbeToOutputStream and then must call close, which ends the upload and waits for the
 * server's acknowledgement.
 */
package lorbeto.client;

import lorbeto.FileInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class FileOutHandlerImpl implements FileOutHandler
{
  private LorbeToOutputStream out;

  private OutputStream rawOut;

  private Socket socket;

  private FileInfo fileInfo;

  public FileOutHandlerImpl(FileInfo fInfo, Socket socket) throws IOException
  {
    fileInfo = fInfo;

    out = new LorbeToOutputStream(this, socket.getOutputStream());
    // Keeps the unwrapped stream so close can flush it directly.
    rawOut = socket.getOutputStream();
    this.socket = socket;
  }

  public OutputStream getOut()
  {
    return out;
  }

  public FileInfo getFileInfo()
  {
    return fileInfo;
  }

  public void close()
  {
    try {
      rawOut.flush();
    } catch (Exception e1) {
    }

    // Half-closing the output marks the end of the content. The one-byte read then blocks until
    // the server replies or the socket timeout expires. A failure here becomes a RuntimeException,
    // and the socket is closed either way.
    try {
      socket.shutdownOutput();
      InputStream in = socket.getInputStream();
      in.read(new byte[1]);
    } catch (Exception e1) {
      throw new RuntimeException("Not recv the ack of remote.");
    } finally {
      try {
        socket.close();
      } catch (Exception e1) {
      }
    }
  }
}
