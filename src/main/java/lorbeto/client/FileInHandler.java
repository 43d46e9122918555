/*
 * Read side of a transfer: getIn yields the bytes that follow the server's FileInfo reply.
 */
package lorbeto.client;

import java.io.InputStream;

public interface FileInHandler extends AbstractFileHandler
{
  InputStream getIn();
}
