/*
 * Adds an OutputStream getter to AbstractFileHandler, for writing file output.
 */
package lorbeto.client;

import java.io.OutputStream;

public interface FileOutHandler extends AbstractFileHandler
{
  OutputStream getOut();
}
