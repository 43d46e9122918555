/*
 * Common view of an open transfer: the FileInfo the server returned, plus close to release the
 * connection.
 */
package lorbeto.client;

import lorbeto.FileInfo;

public interface AbstractFileHandler
{
  FileInfo getFileInfo();

  void close();
}
