/*
 * Command-line run of the client API against one server: upload, download, print metadata, delete,
 * then show the deleted file can't be opened. The three arguments are host, local file and virtual
 * path; missing ones end in ArrayIndexOutOfBoundsException. Every later call uses the path the
 * server returned, not args[2].
 */
import java.io.File;

import lorbeto.FileInfo;
import lorbeto.NotFoundFileException;
import lorbeto.client.CreateFileRequest;
import lorbeto.client.LorbeToClientImpl;

/**
 * Uploads a local file to a running LorbeTo server, downloads it back, prints its FileInfo and
 * deletes it. Usage: ClientExample <host> <local file> <virtual path>
 */
public class ClientExample {
  public static void main(String[] args) throws Exception {
    LorbeToClientImpl client = new LorbeToClientImpl();
    client.setLorbeToServerHost(args[0]);

    CreateFileRequest req = new CreateFileRequest();
    req.setVirtualFilePath(args[2]);
    // The returned path can differ from args[2]: the tests show a leading slash dropped, so
    // reusing args[2] could miss the stored file.
    FileInfo uploaded = client.uploadFile(req, new File(args[1]));
    System.out.println("uploaded to " + uploaded.getVirtualFilePath());

    File copy = new File(args[1] + ".copy");
    FileInfo info = client.downloadFile(uploaded.getVirtualFilePath(), copy);
    System.out.println("downloaded " + copy.length() + " bytes to " + copy);
    System.out.println("fileName=" + info.getFileName() + " contentType=" + info.getContentType()
        + " createTime=" + info.getCreateTime() + " expiredTime=" + info.getExpiredTime());

    client.deleteFile(uploaded.getVirtualFilePath());
    // Reaching the catch is what proves the delete worked; if the open succeeds, nothing is
    // printed.
    try {
      client.openFile(uploaded.getVirtualFilePath());
    } catch (NotFoundFileException e) {
      System.out.println("deleted: " + e.getMessage());
    }
  }
}
