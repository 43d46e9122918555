/*
 * Talks to the file server over a fresh TCP connection for each operation. Every request is a
 * LorbeToCommand marshalled to XML with XStream and prefixed by a two-byte length. The server
 * answers with one status byte and, for put and get, a length-prefixed FileInfo. createFile and
 * openFile leave the socket open inside the returned handler, and the handler's close ends the
 * exchange; the upload and download helpers copy a whole stream through those handlers and close
 * them. IO errors are rethrown unchecked, and NotFoundFileException stays checked only for
 * openFile and downloadFile.
 */
package lorbeto.client;

import com.thoughtworks.xstream.XStream;

import lorbeto.LorbeToCommand;
import lorbeto.LorbeToConstants;
import lorbeto.FileInfo;
import lorbeto.NotFoundFileException;
import lorbeto.util.VarLengthUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import steel.util.XStreamUtil;

public class LorbeToClientImpl implements LorbeToClient
{
  /**
   * Host that getSocket connects to on every call.
   */
  private String lorbeToServerHost;

  private int lorbeToServerPort = LorbeToConstants.DEFAULT_PORT;

  /**
   * Applied in milliseconds as both the connect timeout and the read timeout; it is cast to int
   * when applied.
   */
  private long timeout = LorbeToConstants.DEFAULT_TIMEOUT;

  /**
   * Size of the copy buffer used by the upload and download loops; it is never sent to the server.
   */
  private int blockSize = LorbeToConstants.DEFAULT_BLOCK_SIZE;

  /**
   * Built once per client and shared by every marshal and unmarshal call.
   */
  private XStream xstream = newXStream();

  /**
   * Starts from XStream's default security setup, then adds permission for types under the lorbeto
   * package so FileInfo replies can be unmarshalled.
   */
  private static XStream newXStream()
  {
    XStream xs = XStreamUtil.newXStream();
    XStream.setupDefaultSecurity(xs);
    xs.allowTypesByWildcard(new String[] { "lorbeto.**" });
    return xs;
  }

  /**
   * Opens a new connection per call. The read timeout set here also bounds every later read on the
   * socket, including those made by the returned handlers. Connection failures are rethrown as
   * RuntimeException.
   */
  private Socket getSocket()
  {
    try {
      Socket socket = new Socket();
      SocketAddress sockAddr = new InetSocketAddress(lorbeToServerHost, lorbeToServerPort);
      socket.connect(sockAddr, (int) timeout);
      socket.setSoTimeout((int) timeout);
      return socket;
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  /**
   * The frame is a two-byte length written by VarLengthUtil.packLength at offset 0, followed by
   * the marshalled bytes. For a 300-byte body the array is 302 bytes, with the body starting at
   * offset 2. One write call sends the header and body together.
   */
  private void writeLorbeToCommand(OutputStream out, LorbeToCommand cmd) throws IOException
  {
    byte[] buf = XStreamUtil.marshal(xstream, cmd);
    byte[] data = new byte[buf.length + 2];
    VarLengthUtil.packLength(buf.length, data, 0);
    System.arraycopy(buf, 0, data, 2, buf.length);
    out.write(data);
  }

  /**
   * Loops because read may return fewer bytes than asked. It fills exactly len bytes or throws,
   * and a read of 0 or -1 counts as end of stream. len must be at least 1: the do-while always
   * reads once, and a zero-length read returns 0 and throws.
   */
  private void readData(InputStream in, byte[] data, int len) throws IOException
  {
    int off = 0;
    do {
      int i = in.read(data, off, len - off);
      if (i <= 0)
        throw new RuntimeException("LorbeToClient meet unexpected EOF.");
      else
        off += i;
    } while (off < len);
  }

  /**
   * Zero means success; any other status becomes NotFoundFileException, whatever the operation,
   * put and delete included.
   */
  private void readReturn(InputStream in) throws NotFoundFileException, IOException
  {
    byte[] data = new byte[1];
    readData(in, data, 1);

    if (data[0] != 0) {
      throw new NotFoundFileException("Not found the file.");
    }
  }

  /**
   * The status byte must be consumed first, or the two-byte length would be read from the wrong
   * offset. parseLength decodes that length, and exactly that many XML bytes are then unmarshalled
   * into a FileInfo.
   */
  private FileInfo readFileInfo(InputStream in) throws NotFoundFileException, IOException
  {
    readReturn(in);

    byte[] data = new byte[2];
    readData(in, data, 2);
    int len = VarLengthUtil.parseLength(data);

    data = new byte[len];
    readData(in, data, len);
    return (FileInfo) XStreamUtil.unmarshal(xstream, data);
  }

  /**
   * Sends a put command and blocks for the server's FileInfo before returning. From then on the
   * returned handler owns the socket.
   */
  private FileOutHandler createFileImpl(Socket socket, CreateFileRequest request) throws IOException, NotFoundFileException
  {
    LorbeToCommand cmd = new LorbeToCommand();
    cmd.setCommand(LorbeToCommand.COMMAND_PUT);
    cmd.setContentType(request.getContentType());
    cmd.setDeleteAfterRead(request.isDeleteAfterRead());
    cmd.setExpiredTime(request.getExpiredTime());
    cmd.setFileName(request.getFileName());
    cmd.setTimeToLive(request.getTimeToLive());
    cmd.setVirtualFilePath(request.getVirtualFilePath());

    OutputStream out = socket.getOutputStream();
    writeLorbeToCommand(out, cmd);
    // Flush before blocking on the reply, so the command is not left waiting in a buffer.
    out.flush();

    FileInfo fileInfo = readFileInfo(socket.getInputStream());

    return new FileOutHandlerImpl(fileInfo, socket);
  }

  /**
   * Any failure, including a non-zero status, closes the socket here and is rethrown as
   * RuntimeException. On success the socket stays open until the handler's close.
   */
  public FileOutHandler createFile(CreateFileRequest request)
  {
    Socket socket = getSocket();
    try {
      return createFileImpl(socket, request);
    } catch (Exception e) {
      try {
        socket.close();
      } catch (Exception e1) {
      }
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  /**
   * Only deleteAfterRead is set; every other field is sent as null or 0.
   */
  public FileOutHandler createTempFile()
  {
    CreateFileRequest req = new CreateFileRequest();
    req.setDeleteAfterRead(true);
    return createFile(req);
  }

  private void deleteFileImpl(Socket socket, String virtualFilePath) throws IOException, NotFoundFileException
  {
    LorbeToCommand cmd = new LorbeToCommand();
    cmd.setCommand(LorbeToCommand.COMMAND_DELETE);
    cmd.setVirtualFilePath(virtualFilePath);

    OutputStream out = socket.getOutputStream();
    writeLorbeToCommand(out, cmd);
    out.flush();

    // Only the status byte is read. A non-zero status surfaces from deleteFile wrapped in a
    // RuntimeException.
    readReturn(socket.getInputStream());
  }

  public void deleteFile(String virtualFilePath)
  {
    Socket socket = getSocket();
    try {
      deleteFileImpl(socket, virtualFilePath);
      socket.close();
      return;
    } catch (Exception e) {
      try {
        socket.close();
      } catch (Exception e1) {
      }
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  private FileInHandler openFileImpl(Socket socket, String virtualFilePath) throws IOException, NotFoundFileException
  {
    LorbeToCommand cmd = new LorbeToCommand();
    cmd.setCommand(LorbeToCommand.COMMAND_GET);
    cmd.setVirtualFilePath(virtualFilePath);

    OutputStream out = socket.getOutputStream();
    writeLorbeToCommand(out, cmd);
    out.flush();

    FileInfo fileInfo = readFileInfo(socket.getInputStream());

    // The handler wraps the same socket input stream, now positioned just after the FileInfo, so
    // its reads return the file content.
    return new FileInHandlerImpl(fileInfo, socket.getInputStream());
  }

  /**
   * Unlike createFile, it wraps only IOException and rethrows NotFoundFileException and runtime
   * errors unchanged. The socket is closed on every failure and left open on success.
   */
  public FileInHandler openFile(String virtualFilePath) throws NotFoundFileException
  {
    Socket socket = getSocket();
    try {
      return openFileImpl(socket, virtualFilePath);
    } catch (IOException e) {
      try {
        socket.close();
      } catch (Exception e1) {
      }
      throw new RuntimeException(e.getMessage(), e);
    } catch (RuntimeException | NotFoundFileException e) {
      try {
        socket.close();
      } catch (Exception e1) {
      }
      throw e;
    }
  }

  /**
   * Opens the remote file first, so a missing file fails before any local file is created. When
   * file is a directory, the server-supplied name is appended: /tmp with report.txt gives
   * /tmp/report.txt, and with no name it throws. Copying stops when read returns 0 or -1, and both
   * streams are closed even on error.
   */
  private FileInfo downloadFileImpl(String virtualFilePath, File file) throws IOException, NotFoundFileException
  {
    FileInHandler fh = openFile(virtualFilePath);
    InputStream in = fh.getIn();
    OutputStream out = null;
    try {
      if (file.isDirectory()) {
        if (fh.getFileInfo().getFileName() == null)
          throw new RuntimeException("Must give a download file name.");
        else
          file = new File(file.getPath() + "/" + fh.getFileInfo().getFileName());
      }
      out = new FileOutputStream(file);
      byte[] buf = new byte[blockSize];
      for (;;) {
        int i = in.read(buf);
        if (i <= 0)
          break;
        out.write(buf, 0, i);
      }
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (Exception e1) {
        }
      }
      fh.close();
    }

    // fh.close only closes the stream, so the FileInfo is still available here.
    return fh.getFileInfo();
  }

  public FileInfo downloadFile(String virtualFilePath, File file) throws NotFoundFileException
  {
    try {
      return downloadFileImpl(virtualFilePath, file);
    } catch (IOException e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  /**
   * Streams is to the server in blockSize chunks until read returns 0 or -1. fh.close then waits
   * for the server's acknowledgement. The caller's stream is left open.
   */
  public FileInfo uploadFileImpl(CreateFileRequest request, InputStream is) throws IOException
  {
    FileOutHandler fh = createFile(request);
    try {
      byte[] data = new byte[blockSize];
      OutputStream out = fh.getOut();
      for (;;) {
        int i = is.read(data);
        if (i <= 0)
          break;
        out.write(data, 0, i);
      }
    } finally {
      fh.close();
    }

    return fh.getFileInfo();
  }

  public FileInfo uploadFile(CreateFileRequest request, InputStream is)
  {
    try {
      return uploadFileImpl(request, is);
    } catch (IOException e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  /**
   * The local file is opened here and always closed after the upload, whether it succeeded or
   * failed.
   */
  private FileInfo uploadFileImpl(CreateFileRequest request, File file) throws IOException
  {
    InputStream is = new FileInputStream(file);
    try {
      return uploadFile(request, is);
    } finally {
      is.close();
    }
  }

  public FileInfo uploadFile(CreateFileRequest request, File file)
  {
    try {
      return uploadFileImpl(request, file);
    } catch (IOException e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  public FileInfo uploadTempFile(InputStream is)
  {
    CreateFileRequest req = new CreateFileRequest();
    req.setDeleteAfterRead(true);
    return uploadFile(req, is);
  }

  /**
   * Unlike the InputStream variant, it also records the local file's name in the request.
   */
  public FileInfo uploadTempFile(File file)
  {
    CreateFileRequest req = new CreateFileRequest();
    req.setFileName(file.getName());
    req.setDeleteAfterRead(true);
    return uploadFile(req, file);
  }

  public String getLorbeToServerHost()
  {
    return lorbeToServerHost;
  }

  public void setLorbeToServerHost(String lorbeToServerHost)
  {
    this.lorbeToServerHost = lorbeToServerHost;
  }

  public int getLorbeToServerPort()
  {
    return lorbeToServerPort;
  }

  public void setLorbeToServerPort(int lorbeToServerPort)
  {
    this.lorbeToServerPort = lorbeToServerPort;
  }

  public long getTimeout()
  {
    return timeout;
  }

  public void setTimeout(long timeout)
  {
    this.timeout = timeout;
  }

  public int getBlockSize()
  {
    return blockSize;
  }

  /**
   * Must be positive. A zero-length buffer makes read return 0, which the copy loops treat as end
   * of stream, so nothing would be copied.
   */
  public void setBlockSize(int blockSize)
  {
    this.blockSize = blockSize;
  }
}
